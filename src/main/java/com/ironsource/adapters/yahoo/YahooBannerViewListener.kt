/*
 * Passes the inline factory's load callbacks to the BannerAdListener given at construction. A
 * success carries the factory and the view, and an error carries its ErrorInfo.
 */
package com.ironsource.adapters.yahoo

import com.verizon.ads.ErrorInfo
import com.verizon.ads.inlineplacement.InlineAdFactory
import com.verizon.ads.inlineplacement.InlineAdFactory.InlineAdFactoryListener
import com.verizon.ads.inlineplacement.InlineAdView

class YahooBannerViewListener(private val mListener: BannerAdListener) : InlineAdFactoryListener {
    override fun onLoaded(banner: InlineAdFactory?, inlineAdView: InlineAdView?) {
        mListener.onBannerAdLoaded(banner, inlineAdView)
    }

    override fun onError(inlineAdFactory: InlineAdFactory?, errorInfo: ErrorInfo?) {
        mListener.onBannerFailed(inlineAdFactory, errorInfo)
    }

    /**
     * Each SDK callback calls exactly one of these methods. Any argument may be null, because
     * nothing is checked before forwarding.
     */
    interface BannerAdListener {
        fun onBannerAdLoaded(banner: InlineAdFactory?, inlineAdView: InlineAdView?)
        fun onBannerFailed(banner: InlineAdFactory?, errorInfo: ErrorInfo?)
    }
}
