// Stand-in for the ad SDK's banner view, which the SDK provides at run time. Not part of the library's jar.
package com.verizon.ads.inlineplacement;

public class InlineAdView {
}
