// Stand-in for the ad SDK's banner factory and its load listener, which the SDK provides at run
// time: the listener methods that the banner listener overrides. Not part of the library's jar.
package com.verizon.ads.inlineplacement;

import com.verizon.ads.ErrorInfo;

public class InlineAdFactory {

    public interface InlineAdFactoryListener {

        void onLoaded(InlineAdFactory inlineAdFactory, InlineAdView inlineAdView);

        void onError(InlineAdFactory inlineAdFactory, ErrorInfo errorInfo);
    }
}
