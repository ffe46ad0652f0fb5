// Stand-in for the Adivery SDK's loaded ad, as AdapterBase reads it.
package com.adivery.sdk

interface LoadedAd {
    fun getAdapterName(): String
    fun isValid(): Boolean
}
