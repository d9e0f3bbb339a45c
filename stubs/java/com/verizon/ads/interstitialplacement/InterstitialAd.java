// Stand-in for the ad SDK's interstitial ad and its play listener, which the SDK provides at run
// time: the listener methods that the play listeners override. Not part of the library's jar.
package com.verizon.ads.interstitialplacement;

import com.verizon.ads.ErrorInfo;

import java.util.Map;

public class InterstitialAd {

    public interface InterstitialAdListener {

        void onError(InterstitialAd interstitialAd, ErrorInfo errorInfo);

        void onShown(InterstitialAd interstitialAd);

        void onClosed(InterstitialAd interstitialAd);

        void onClicked(InterstitialAd interstitialAd);

        void onAdLeftApplication(InterstitialAd interstitialAd);

        void onEvent(InterstitialAd interstitialAd, String source, String eventId, Map<String, Object> arguments);
    }
}
