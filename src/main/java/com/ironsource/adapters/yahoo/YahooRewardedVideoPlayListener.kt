/*
 * Translates the playback callbacks of an interstitial ad used as rewarded video into
 * RewardedVideoPlayListener calls. Close, click and error are forwarded directly. Reward and
 * impression have no SDK callback of their own here, so onEvent derives them by matching the event
 * id against two constants. onShown is ignored, so impressions come only from the event.
 */
package com.ironsource.adapters.yahoo

import com.verizon.ads.ErrorInfo
import com.verizon.ads.interstitialplacement.InterstitialAd
import com.verizon.ads.interstitialplacement.InterstitialAd.InterstitialAdListener

class YahooRewardedVideoPlayListener(private val mListener: RewardedVideoPlayListener) :
    InterstitialAdListener {
    override fun onError(interstitialAd: InterstitialAd?, errorInfo: ErrorInfo?) {
        mListener.onRewardedVideoShowFailed(interstitialAd, errorInfo)
    }

    override fun onAdLeftApplication(interstitialAd: InterstitialAd?) {
    }

    /**
     * Left empty, so showing the ad triggers nothing; the impression is reported from onEvent.
     */
    override fun onShown(interstitialAd: InterstitialAd?) {
    }

    override fun onClosed(interstitialAd: InterstitialAd?) {
        mListener.onRewardedVideoAdClosed(interstitialAd)
    }

    override fun onClicked(interstitialAd: InterstitialAd?) {
        mListener.onRewardedVideoAdClicked(interstitialAd)
    }

    override fun onEvent(
        interstitialAd: InterstitialAd?, source: String?,
        eventId: String?, arguments: Map<String, Any>?
    ) {
        // The two checks are independent, but the constants differ, so one event calls at most one
        // method, and a null eventId calls none. For example, eventId "onVideoComplete" calls only
        // onRewardedVideoAdReceiveReward.
        if (eventId == RV_AD_REWARDED_EVENT) {
            mListener.onRewardedVideoAdReceiveReward(interstitialAd)
        }
        if (eventId == RV_AD_IMPRESSION_EVENT) {
            mListener.onRewardedVideoImpression(interstitialAd)
        }
    }

    interface RewardedVideoPlayListener {
        fun onRewardedVideoAdClicked(interstitialAd: InterstitialAd?)
        fun onRewardedVideoAdClosed(interstitialAd: InterstitialAd?)
        fun onRewardedVideoAdReceiveReward(interstitialAd: InterstitialAd?)
        fun onRewardedVideoImpression(interstitialAd: InterstitialAd?)
        fun onRewardedVideoShowFailed(interstitialAd: InterstitialAd?, errorInfo: ErrorInfo?)
    }

    companion object {
        /**
         * The reward is tied to video completion, not to closing the ad.
         */
        private const val RV_AD_REWARDED_EVENT = "onVideoComplete"
        private const val RV_AD_IMPRESSION_EVENT = "adImpression"
    }
}
