// Stand-in for the ad SDK's error type, which the SDK provides at run time. Not part of the library's jar.
package com.verizon.ads;

public class ErrorInfo {
}
