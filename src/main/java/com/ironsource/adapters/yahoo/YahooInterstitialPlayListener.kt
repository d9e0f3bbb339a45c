/*
 * Relays the playback callbacks of a shown interstitial to the InterstitialPlayListener passed in.
 * Shown, closed, clicked and error each map to one method, and the arguments are passed unchanged.
 * The class keeps no state, so it neither filters nor reorders the calls.
 */
package com.ironsource.adapters.yahoo

import com.verizon.ads.ErrorInfo
import com.verizon.ads.interstitialplacement.InterstitialAd
import com.verizon.ads.interstitialplacement.InterstitialAd.InterstitialAdListener

class YahooInterstitialPlayListener(private val mListener: InterstitialPlayListener) : InterstitialAdListener {
    /**
     * A playback error is reported as a show failure, not a load failure.
     */
    override fun onError(interstitialAd: InterstitialAd?, errorInfo: ErrorInfo?) {
        mListener.onInterstitialShowFailed(interstitialAd, errorInfo)
    }

    /**
     * Leaving the application and generic SDK events have no counterpart in
     * InterstitialPlayListener, so they are ignored. The rewarded play listener reads onEvent
     * instead.
     */
    override fun onAdLeftApplication(interstitialAd: InterstitialAd?) {}
    override fun onEvent(
        interstitialAd: InterstitialAd?, source: String?,
        eventId: String?, arguments: Map<String, Any>?
    ) {
    }

    override fun onShown(interstitialAd: InterstitialAd?) {
        mListener.onInterstitialAdShown(interstitialAd)
    }

    override fun onClosed(interstitialAd: InterstitialAd?) {
        mListener.onInterstitialAdClosed(interstitialAd)
    }

    override fun onClicked(interstitialAd: InterstitialAd?) {
        mListener.onInterstitialAdClicked(interstitialAd)
    }

    interface InterstitialPlayListener {
        fun onInterstitialAdShown(interstitialAd: InterstitialAd?)
        fun onInterstitialAdClosed(interstitialAd: InterstitialAd?)
        fun onInterstitialAdClicked(interstitialAd: InterstitialAd?)
        fun onInterstitialShowFailed(interstitialAd: InterstitialAd?, errorInfo: ErrorInfo?)
    }
}
