/*
 * Wraps the interstitial factory listener for rewarded video loads, turning onLoaded and onError
 * into RewardedVideoLoadListener calls. The loaded object is an InterstitialAd, so one ad type
 * serves both placements.
 */
package com.ironsource.adapters.yahoo

import com.verizon.ads.ErrorInfo
import com.verizon.ads.interstitialplacement.InterstitialAd
import com.verizon.ads.interstitialplacement.InterstitialAdFactory
import com.verizon.ads.interstitialplacement.InterstitialAdFactory.InterstitialAdFactoryListener

class YahooRewardedVideoLoadListener(private val mListener: RewardedVideoLoadListener) :
    InterstitialAdFactoryListener {
    override fun onLoaded(
        interstitialAdFactory: InterstitialAdFactory?,
        interstitialAd: InterstitialAd?
    ) {
        mListener.onRewardedVideolLoadSuccess(interstitialAdFactory, interstitialAd)
    }

    override fun onError(interstitialAdFactory: InterstitialAdFactory?, errorInfo: ErrorInfo?) {
        mListener.onRewardedVideoLoadFailed(interstitialAdFactory, errorInfo)
    }

    /**
     * Distinct method names let one class implement this and InterstitialLoadListener together,
     * and tell rewarded loads apart from interstitial loads by which method fires.
     */
    interface RewardedVideoLoadListener {
        fun onRewardedVideolLoadSuccess(
            interstitialAdFactory: InterstitialAdFactory?,
            interstitialAd: InterstitialAd?
        )

        fun onRewardedVideoLoadFailed(
            interstitialAdFactory: InterstitialAdFactory?,
            errorInfo: ErrorInfo?
        )
    }
}
