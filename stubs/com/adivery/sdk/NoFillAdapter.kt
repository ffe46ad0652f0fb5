// Stand-in ad network for the Adivery stand-in: it has no ads here, so every load ends in no fill.
package com.adivery.sdk

import android.content.Context
import com.adivery.sdk.AdResponse.AdUnitData
import com.adivery.sdk.AdResponse.AdapterConfig

internal class NoFillAdapter : AdapterBase(KEY, NoFillAdapter::class.java.name) {

    override fun start() {}

    override fun setAdsEnabled(enabled: Boolean) {}

    override fun resolvePlacementId(placementId: String, adapterConfig: AdapterConfig) =
        "${adapterConfig.getKey()}_$placementId"

    override fun fetchAd(
        ctx: Context,
        adivery: AdiveryCore,
        placementId: String,
        placementType: String,
        adUnitData: AdUnitData?,
        count: Int
    ): AsyncFuture<AdUnitData> = AsyncFuture<AdUnitData>().completeAsync { adUnitData ?: AdUnitData(emptyList(), null) }

    override fun createStaticInterstitial(): UnifiedInterstitialAd = NoFill()

    override fun createBanner(bannerSize: BannerSize, onAdLoadedOrFailed: () -> Unit): UnifiedBannerAd =
        NoFill(onAdLoadedOrFailed)

    private inner class NoFill(private val done: () -> Unit = {}) : UnifiedInterstitialAd, UnifiedBannerAd {
        override fun load(listener: UnifiedAd.LoadListener) {
            listener.onLoadFailed("no ad from ${getAdapterName()}")
            done()
        }
    }

    companion object {
        const val KEY = "nofill"
    }
}
