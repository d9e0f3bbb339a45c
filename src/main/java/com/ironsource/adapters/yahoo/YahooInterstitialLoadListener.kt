/*
 * Forwards the interstitial factory's load callbacks to the InterstitialLoadListener supplied at
 * construction. A load goes to onInterstitialLoadSuccess with the ad, and an error goes to
 * onInterstitialLoadFailed with its ErrorInfo. Nulls pass through unchecked, so the receiver must
 * handle them.
 */
package com.ironsource.adapters.yahoo

import com.verizon.ads.ErrorInfo
import com.verizon.ads.interstitialplacement.InterstitialAd
import com.verizon.ads.interstitialplacement.InterstitialAdFactory
import com.verizon.ads.interstitialplacement.InterstitialAdFactory.InterstitialAdFactoryListener

class YahooInterstitialLoadListener(private val mListener: InterstitialLoadListener) : InterstitialAdFactoryListener {
    override fun onLoaded(interstitialAdFactory: InterstitialAdFactory?, interstitialAd: InterstitialAd?) {
        mListener.onInterstitialLoadSuccess(interstitialAdFactory, interstitialAd)
    }

    override fun onError(interstitialAdFactory: InterstitialAdFactory?, errorInfo: ErrorInfo?) {
        mListener.onInterstitialLoadFailed(interstitialAdFactory, errorInfo)
    }

    /**
     * This interface is kept apart from the rewarded video load interface, although both receive
     * the same factory callbacks.
     */
    interface InterstitialLoadListener {
        fun onInterstitialLoadSuccess(interstitialAdFactory: InterstitialAdFactory?, interstitialAd: InterstitialAd?)
        fun onInterstitialLoadFailed(interstitialAdFactory: InterstitialAdFactory?, errorInfo: ErrorInfo?)
    }
}
