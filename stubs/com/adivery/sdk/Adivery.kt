// Stand-in for the Adivery ad SDK, which no registry here serves: the calls the app makes, joined
// to AdapterBase through NoFillAdapter. No network is reached and nothing ever fills.
package com.adivery.sdk

import android.app.Application
import android.content.Context
import org.json.JSONObject

object Adivery {
    private val network = AdResponse.AdapterConfig(NoFillAdapter.KEY, JSONObject(), 0)

    @JvmStatic
    @get:JvmName("adapter")
    internal var adapter: NoFillAdapter? = null
        private set

    @JvmStatic
    fun configure(application: Application, appId: String) {
        // The app id is only logged in this stub and never checked or sent on, whereas the SDK's
        // own configure uses it to set the app up with its ad server.
        Logger.instance.info("configure $appId")
        adapter = NoFillAdapter().also { it.initialize(AdiveryCore(application), JSONObject(), true) }
    }

    @JvmStatic
    fun prepareInterstitialAd(context: Context, placementId: String) =
        load(context, placementId, "interstitial") { it.createStaticInterstitial() }

    @JvmStatic
    fun isLoaded(placementId: String): Boolean = adapter?.isReady(placementId) == true

    @JvmStatic
    fun showAd(placementId: String) {
        val shown = adapter ?: return
        if (isLoaded(placementId)) {
            shown.findPlacement(placementId)?.getStream()?.show(shown.application)
        }
    }

    internal fun load(context: Context, placementId: String, type: String, create: (AdapterBase) -> UnifiedAd) {
        val loader = adapter ?: return
        loader.loadPlacement(
            context, placementId, type, network,
            AdResponse.AdUnitData(listOf(network), System.currentTimeMillis()),
            AdiveryCallback(),
            { UnifiedAdCreator<AdiveryCallback> { _, _, _, _ -> create(loader) } },
            { _, shownAd -> shownAd(); true }
        )
    }
}
