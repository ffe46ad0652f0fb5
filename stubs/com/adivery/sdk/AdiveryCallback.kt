// Stand-in for the Adivery SDK's callback: the load and show results of one placement.
package com.adivery.sdk

open class AdiveryCallback {
    // The stand-in network never loads an ad, so no listener is ever called and none is kept.
    fun addOnAdLoadListener(listener: (LoadedAd) -> Unit) {}

    open fun onAdLoadFailed(reason: String) = Logger.instance.info(reason)

    open fun onAdShowFailed(reason: String) = Logger.instance.info(reason)
}
