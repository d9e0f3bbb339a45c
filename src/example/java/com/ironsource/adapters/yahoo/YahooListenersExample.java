/*
 * Drives each of the five adapter listeners (banner, interstitial load and play, rewarded video
 * load and play) by calling its callbacks directly with real ad SDK objects, the way the SDK
 * would. Each adapter is built around a printing proxy of its nested listener interface. The
 * console therefore shows each announced call sequence followed by the listener methods the
 * adapter called in response.
 */
package com.ironsource.adapters.yahoo;

import com.verizon.ads.ErrorInfo;
import com.verizon.ads.inlineplacement.InlineAdFactory;
import com.verizon.ads.inlineplacement.InlineAdView;
import com.verizon.ads.interstitialplacement.InterstitialAd;
import com.verizon.ads.interstitialplacement.InterstitialAdFactory;

import java.lang.reflect.Proxy;
import java.util.Collections;

import org.junit.Test;

/**
 * Plays the ad SDK's part: calls each listener as the SDK would, and prints what the caller's
 * listener receives. Run it with -Dtest=YahooListenersExample.
 */
public class YahooListenersExample {

    /** The caller's listener: prints each call it gets. */
    private static <T> T printing(Class<T> type) {
        // The handler answers every call the same way, including toString, equals and hashCode: it
        // prints the method name and returns null. A listener method with a primitive return type
        // would therefore fail when that null is unboxed.
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            System.out.println("  " + type.getSimpleName() + " got " + method.getName());
            return null;
        }));
    }

    @Test
    public void adSdkCallsEachListener() {
        // One factory, ad and error are reused for every listener below that takes these types.
        InterstitialAdFactory factory = new InterstitialAdFactory();
        InterstitialAd ad = new InterstitialAd();
        ErrorInfo error = new ErrorInfo();

        System.out.println("banner: loaded, error");
        YahooBannerViewListener banner = new YahooBannerViewListener(printing(YahooBannerViewListener.BannerAdListener.class));
        banner.onLoaded(new InlineAdFactory(), new InlineAdView());
        banner.onError(new InlineAdFactory(), error);

        System.out.println("interstitial load: loaded, error");
        YahooInterstitialLoadListener interstitialLoad = new YahooInterstitialLoadListener(printing(YahooInterstitialLoadListener.InterstitialLoadListener.class));
        interstitialLoad.onLoaded(factory, ad);
        interstitialLoad.onError(factory, error);

        System.out.println("interstitial play: shown, clicked, closed, error");
        YahooInterstitialPlayListener interstitialPlay = new YahooInterstitialPlayListener(printing(YahooInterstitialPlayListener.InterstitialPlayListener.class));
        interstitialPlay.onShown(ad);
        interstitialPlay.onClicked(ad);
        interstitialPlay.onClosed(ad);
        interstitialPlay.onError(ad, error);

        System.out.println("rewarded video load: loaded, error");
        YahooRewardedVideoLoadListener rewardedLoad = new YahooRewardedVideoLoadListener(printing(YahooRewardedVideoLoadListener.RewardedVideoLoadListener.class));
        rewardedLoad.onLoaded(factory, ad);
        rewardedLoad.onError(factory, error);

        System.out.println("rewarded video play: shown, onEvent adImpression, onEvent onVideoComplete, clicked, closed, error");
        YahooRewardedVideoPlayListener rewardedPlay = new YahooRewardedVideoPlayListener(printing(YahooRewardedVideoPlayListener.RewardedVideoPlayListener.class));
        rewardedPlay.onShown(ad);
        // The two onEvent calls pass the event names announced in the heading above, with an empty
        // map as the event's arguments, so the output shows what each name is forwarded as.
        rewardedPlay.onEvent(ad, "VideoPlayer", "adImpression", Collections.emptyMap());
        rewardedPlay.onEvent(ad, "VideoPlayer", "onVideoComplete", Collections.emptyMap());
        rewardedPlay.onClicked(ad);
        rewardedPlay.onClosed(ad);
        rewardedPlay.onError(ad, error);
    }
}
