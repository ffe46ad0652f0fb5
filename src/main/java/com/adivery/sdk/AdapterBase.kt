/*
 * Provides the shared base for ad-network adapters: it keeps the adapter's settings and a list of
 * per-placement ad streams, and leaves network-specific work to subclasses. initialize stores the
 * core, params, application and enabled flag, then calls the subclass's start. loadPlacement
 * registers one AdLoader stream per placement and starts it. Each AdLoader fetches ad data through
 * the subclass's fetchAd, builds a unified ad from the creator, loads it on the UI thread, and
 * offers the LoadedAd once the callback reports it. initialize must run before loading, because
 * fetch reads the lateinit adivery field.
 */
package com.adivery.sdk

import android.app.Application
import android.content.Context
import com.adivery.sdk.AdResponse.AdUnitData
import com.adivery.sdk.AdResponse.AdapterConfig
import org.json.JSONObject

internal abstract class AdapterBase(private val key: String, private val className: String) {
    /**
     * Each entry pairs the Adivery placement id with the id resolved for this network, plus the
     * stream that serves it.
     */
    private val placements = ArrayList<PlacementEntry<LoadedAd>>()
    private var enabled = false
    lateinit var application: Application
    var priority: Int? = null
    lateinit var adivery: AdiveryCore

    lateinit var params: JSONObject


    /**
     * start is called last, so the subclass sees every field already set.
     */
    fun initialize(adivery: AdiveryCore, params: JSONObject, enabled: Boolean) {
        this.adivery = adivery
        this.params = params
        this.application = adivery.getApplication()
        this.enabled = enabled
        start()
    }

    /**
     * Only ClassNotFoundException is caught; any other error from loading the class propagates to
     * the caller.
     */
    open fun isClassAvailable(): Boolean {
        return try {
            Class.forName(className)
            true
        } catch (e: ClassNotFoundException) {
            false
        }
    }

    abstract fun start()

    open fun canShow(placementId: String): Boolean = true

    open fun onPlacementHidden(placementId: String) {}

    abstract fun setAdsEnabled(enabled: Boolean)

    fun isEnabled(): Boolean {
        return enabled
    }

    fun getAdapterName(): String {
        return key
    }

    /**
     * Streams are stopped but their entries stay in the list, so findPlacement still returns them
     * and loadPlacement will not create new ones for those ids.
     */
    fun destroyPlacements() {
        for (p in placements) {
            p.getStream().stop()
        }
    }

    open fun checkAvailability(): AsyncFuture<Boolean> {
        return AsyncFuture<Boolean>().completeAsync { true }
    }

    /**
     * Matches only the adapter-resolved id, unlike findPlacement, and stops the stream before
     * dropping the entry.
     */
    fun removePlacement(placementId: String) {
        val existed = placements.find { it.getAdapterPlacementId() == placementId } ?: return
        existed.getStream().stop()
        placements.remove(existed)
    }

    /**
     * Tries the Adivery id first, then the resolved id; if "p1" resolves to "n7", either string
     * finds the same entry.
     */
    fun findPlacement(placementId: String): PlacementEntry<LoadedAd>? {
        return placements.find { it.getPlacementId() == placementId }
            ?: placements.find { it.getAdapterPlacementId() == placementId }
    }

    /**
     * Null means no placement was found; otherwise the result is whether its stream currently
     * holds a usable ad.
     */
    fun isReady(placementId: String): Boolean? {
        val placement = findPlacement(placementId)
        val item = placement?.getStream()
        return item?.isConsumable()
    }

    fun <T : AdiveryCallback> loadPlacement(
        context: Context,
        placementId: String,
        placementType: String,
        network: AdapterConfig,
        response: AdUnitData,
        callback: T,
        unifiedCreator: () -> UnifiedAdCreator<T>?,
        consumer: (Context, () -> Unit) -> Boolean,
        count: Int = 1,
        autoFill: Boolean = true
    ) {
        // Because findPlacement matches either id, a request whose id equals an existing resolved
        // id is also ignored, and its callback is never used.
        val existed = findPlacement(placementId)
        if (existed != null) {
            // a stream for this placement already exists, do not create another one
            return
        }
        val handler = AdLoader(
            autoFill,
            this,
            placementId,
            callback,
            context,
            placementType,
            response,
            count,
            network,
            unifiedCreator,
            consumer
        )
        // The entry is added before start, so lookups made while the first fetch is running can
        // already find it.
        placements.add(
            PlacementEntry(
                placementId,
                resolvePlacementId(placementId, network),
                network,
                handler
            )
        )
        handler.start()
    }


    /**
     * A stream of LoadedAd objects that are consumed with a Context; autoFill is passed straight
     * to ObjectStream.
     */
    private class AdLoader<T : AdiveryCallback>(
        autoFill: Boolean,
        private val adapter: AdapterBase,
        private val placementId: String,
        private val callback: T,
        private val context: Context,
        private val placementType: String,
        private var response: AdUnitData?,
        private val count: Int,
        private val network: AdapterConfig,
        private val unifiedCreator: () -> UnifiedAdCreator<T>?,
        private val consumer: (Context, () -> Unit) -> Boolean
    ) :
        ObjectStream<LoadedAd, Context>(
            autoFill
        ) {
        /**
         * Kept as one lambda instance so that every fetch registers the same listener reference.
         */
        private val loadedListener: (LoadedAd) -> Unit = { onAdLoaded(it) }

        override fun consume(context: Context, function: () -> Unit) {
            consumer(
                context,
                function
            )
        }

        /**
         * When the subclass vetoes fetching, the failure is reported and the returned future is
         * left uncompleted.
         */
        override fun fetch(): AsyncFuture<Void> = if (!adapter.canFetch(placementId)) {
            Logger.instance.debug("backoff policy blocked ad.")
            onFetchFailed()
            AsyncFuture<Void>()
        } else {
            Logger.instance.info("${adapter.key} fetching new ad")
            // Registered before fetching so that a later load event on the callback reaches
            // onAdLoaded.
            callback.addOnAdLoadListener(loadedListener)
            adapter.fetchAd(
                context,
                adapter.adivery,
                placementId,
                placementType,
                response,
                count
            ).thenAccept { result ->
                val fetchResult = result as AdUnitData?

                // the initial response is only used for the first fetch
                response = null
                // Uses the params of the network with this adapter's key from the fresh response,
                // falling back to the configured params when none match.
                val jsonData =
                    fetchResult?.getNetworks()?.find { it?.getKey() == network.getKey() }?.getParams()

                // Priority is adapter-wide and is overwritten on every successful fetch.
                adapter.priority =
                    fetchResult?.getNetworks()?.find { it?.getKey() == network.getKey() }?.getPriority()
                        ?: network.getPriority()
                val creator = unifiedCreator()
                val unifiedAd = creator?.create(
                    context,
                    jsonData ?: network.getParams(),
                    callback,
                    fetchResult?.getTimestamp()
                )
                // If the creator or the created ad is null, nothing loads and no failure is
                // reported.
                ThreadUtils.runOnUiThread {
                    unifiedAd?.load(object : UnifiedAd.LoadListener {
                        override fun onLoaded() {
                            network.getEventTracker().track("fill")
                        }

                        // Reports no_fill, tells the callback, marks the fetch as failed, and lets
                        // the subclass react to the placement being hidden.
                        override fun onLoadFailed(reason: String) {
                            network.getEventTracker().track("no_fill")
                            callback.onAdLoadFailed("${adapter.key} load failed: $reason")
                            onFetchFailed()
                            adapter.onPlacementHidden(placementId)
                        }
                    })
                }
            }
        }

        /**
         * The callback can carry loads from other adapters, so only ads whose adapter name matches
         * this adapter are offered.
         */
        private fun onAdLoaded(ad: LoadedAd) {
            Logger.instance.debug("OnAdLoaded: ${ad.getAdapterName()}")
            // ignore load events that belong to other adapters
            if (adapter.getAdapterName() == ad.getAdapterName()) {
                offer(ad)
            }
        }

        override fun onConsumeFailed(reason: String) = callback.onAdShowFailed(reason)

        override fun cleanup(): AsyncFuture<Void> = AsyncFuture.runAsync {
        }

        /**
         * Ready only when a stored ad exists and reports itself valid.
         */
        override fun isConsumable(): Boolean {
            Logger.instance.debug("isConsumable: ${getObject()}")
            return getObject() != null && getObject()?.isValid() == true
        }

        override fun onReset() {}

    }

    /**
     * Subclasses can override this to block fetching; fetch logs such a block as a backoff.
     */
    open fun canFetch(placementId: String): Boolean = true

    /**
     * Its result is stored as the adapter placement id that removePlacement and findPlacement
     * match against.
     */
    abstract fun resolvePlacementId(
        placementId: String,
        adapterConfig: AdapterConfig
    ): String

    /**
     * adUnitData is the initial response on the first fetch and null on every later one.
     */
    abstract fun fetchAd(
        ctx: Context,
        adivery: AdiveryCore,
        placementId: String,
        placementType: String,
        adUnitData: AdUnitData?,
        count: Int
    ): AsyncFuture<AdUnitData>

    /**
     * These creators throw by default; a subclass overrides only the ad formats its network
     * supports.
     */
    open fun createStaticInterstitial(): UnifiedInterstitialAd {
        throw UnsupportedAdTypeException("$key adapter does not support static interstitial")
    }

    open fun createRewardedInterstitial(): UnifiedRewardedAd {
        throw UnsupportedAdTypeException("$key adapter does not support rewarded interstitial")
    }

    open fun createAppOpen(): UnifiedOpenAppAd {
        throw UnsupportedAdTypeException("$key adapter does not support openApp")
    }

    open fun createBanner(bannerSize: BannerSize, onAdLoadedOrFailed: () -> Unit): UnifiedBannerAd {
        throw UnsupportedAdTypeException("$key adapter does not support banner")
    }

    open fun createNative(onAdLoadedOrFailed: () -> Unit): UnifiedNativeAd {
        throw UnsupportedAdTypeException("$key adapter does not support native")
    }
}
