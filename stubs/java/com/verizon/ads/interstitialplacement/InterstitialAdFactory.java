// Stand-in for the ad SDK's interstitial factory and its load listener, which the SDK provides at
// run time: the listener methods that the load listeners override. Not part of the library's jar.
package com.verizon.ads.interstitialplacement;

import com.verizon.ads.ErrorInfo;

public class InterstitialAdFactory {

    public interface InterstitialAdFactoryListener {

        void onLoaded(InterstitialAdFactory interstitialAdFactory, InterstitialAd interstitialAd);

        void onError(InterstitialAdFactory interstitialAdFactory, ErrorInfo errorInfo);
    }
}
