// Stand-in for the Adivery SDK's ad formats: an ad that loads and tells its listener how it went,
// the formats an adapter may create, and what refuses a format.
package com.adivery.sdk

import android.content.Context
import org.json.JSONObject

interface UnifiedAd {
    fun load(listener: LoadListener)

    interface LoadListener {
        fun onLoaded()
        fun onLoadFailed(reason: String)
    }
}

fun interface UnifiedAdCreator<T : AdiveryCallback> {
    fun create(context: Context, params: JSONObject, callback: T, timestamp: Long?): UnifiedAd?
}

interface UnifiedInterstitialAd : UnifiedAd
interface UnifiedRewardedAd : UnifiedAd
interface UnifiedOpenAppAd : UnifiedAd
interface UnifiedBannerAd : UnifiedAd
interface UnifiedNativeAd : UnifiedAd

enum class BannerSize { BANNER }

class UnsupportedAdTypeException(message: String) : RuntimeException(message)
