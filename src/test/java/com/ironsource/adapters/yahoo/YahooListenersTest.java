/*
 * Checks that each Yahoo adapter listener forwards Verizon ad callbacks to the caller's listener
 * under the matching name and with the same arguments, and passes on nothing for the callbacks it
 * does not handle. Each caller listener is a dynamic proxy that records every call as its method
 * name followed by its argument list, all in one shared list. Each test then compares that list to
 * the expected calls, in order.
 */
package com.ironsource.adapters.yahoo;

import static org.junit.Assert.assertEquals;

import com.verizon.ads.ErrorInfo;
import com.verizon.ads.inlineplacement.InlineAdFactory;
import com.verizon.ads.inlineplacement.InlineAdView;
import com.verizon.ads.interstitialplacement.InterstitialAd;
import com.verizon.ads.interstitialplacement.InterstitialAdFactory;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class YahooListenersTest {

    /**
     * Every proxy in a test appends here, so the list also fixes the order of calls across
     * listeners, and JUnit gives each test a fresh instance.
     */
    private final List<String> calls = new ArrayList<>();
    private final ErrorInfo error = new ErrorInfo();
    private final InterstitialAd ad = new InterstitialAd();
    private final InterstitialAdFactory factory = new InterstitialAdFactory();

    /** The caller's listener: records each call with its arguments. */
    private <T> T callerListener(Class<T> type) {
        // Every call to the proxy returns null, which is what a void callback expects.
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            // Arrays.toString renders each argument through its toString, so a recorded call
            // matches an expected one only when the same objects are passed.
            calls.add(method.getName() + Arrays.toString(args));
            return null;
        }));
    }

    private static String call(String name, Object... args) {
        // Builds the same string the proxy records, so call("onX", a, b) gives "onX" followed by a
        // bracketed, comma-separated list of a and b.
        return name + Arrays.toString(args);
    }

    @Test
    public void bannerLoadAndErrorAreForwarded() {
        InlineAdFactory bannerFactory = new InlineAdFactory();
        InlineAdView view = new InlineAdView();
        YahooBannerViewListener listener = new YahooBannerViewListener(callerListener(YahooBannerViewListener.BannerAdListener.class));
        listener.onLoaded(bannerFactory, view);
        listener.onError(bannerFactory, error);
        // Errors reach the caller's listener with both the factory and the error info, in the
        // order the callbacks came.
        assertEquals(Arrays.asList(call("onBannerAdLoaded", bannerFactory, view), call("onBannerFailed", bannerFactory, error)), calls);
    }

    @Test
    public void interstitialAndRewardedVideoLoadsAreForwarded() {
        YahooInterstitialLoadListener interstitial = new YahooInterstitialLoadListener(callerListener(YahooInterstitialLoadListener.InterstitialLoadListener.class));
        YahooRewardedVideoLoadListener rewarded = new YahooRewardedVideoLoadListener(callerListener(YahooRewardedVideoLoadListener.RewardedVideoLoadListener.class));
        interstitial.onLoaded(factory, ad);
        interstitial.onError(factory, error);
        rewarded.onLoaded(factory, ad);
        rewarded.onError(factory, error);
        // The interstitial and rewarded load listeners share one factory, ad and error, but each
        // forwards only to its own caller listener.
        assertEquals(Arrays.asList(call("onInterstitialLoadSuccess", factory, ad), call("onInterstitialLoadFailed", factory, error),
                call("onRewardedVideolLoadSuccess", factory, ad), call("onRewardedVideoLoadFailed", factory, error)), calls);
    }

    @Test
    public void interstitialPlayIsForwarded() {
        YahooInterstitialPlayListener listener = new YahooInterstitialPlayListener(callerListener(YahooInterstitialPlayListener.InterstitialPlayListener.class));
        listener.onShown(ad);
        listener.onClicked(ad);
        listener.onAdLeftApplication(ad);
        // Neither onAdLeftApplication nor the adImpression event is forwarded by the interstitial
        // play listener, so only four of its six callbacks appear below.
        listener.onEvent(ad, "source", "adImpression", null);
        listener.onClosed(ad);
        listener.onError(ad, error);
        assertEquals(Arrays.asList(call("onInterstitialAdShown", ad), call("onInterstitialAdClicked", ad),
                call("onInterstitialAdClosed", ad), call("onInterstitialShowFailed", ad, error)), calls);
    }

    @Test
    public void rewardedVideoPlayForwardsRewardAndImpressionByEventId() {
        YahooRewardedVideoPlayListener listener = new YahooRewardedVideoPlayListener(callerListener(YahooRewardedVideoPlayListener.RewardedVideoPlayListener.class));
        listener.onShown(ad);
        // The rewarded listener turns the adImpression event into an impression and
        // onVideoComplete into a reward, while onShown and any other event id produce nothing.
        listener.onEvent(ad, "source", "adImpression", null);
        listener.onEvent(ad, "source", "onVideoComplete", null);
        listener.onEvent(ad, "source", "other", null);
        listener.onClicked(ad);
        listener.onClosed(ad);
        listener.onError(ad, error);
        assertEquals(Arrays.asList(call("onRewardedVideoImpression", ad), call("onRewardedVideoAdReceiveReward", ad),
                call("onRewardedVideoAdClicked", ad), call("onRewardedVideoAdClosed", ad), call("onRewardedVideoShowFailed", ad, error)), calls);
    }
}
