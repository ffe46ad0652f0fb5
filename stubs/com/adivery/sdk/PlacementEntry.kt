// Stand-in for the Adivery SDK's placement entry: a placement's two ids and its stream.
package com.adivery.sdk

import com.adivery.sdk.AdResponse.AdapterConfig

class PlacementEntry<T>(
    private val placementId: String,
    private val adapterPlacementId: String,
    private val network: AdapterConfig,
    private val stream: ObjectStream<T, android.content.Context>
) {
    fun getPlacementId(): String = placementId
    fun getAdapterPlacementId(): String = adapterPlacementId
    fun getStream(): ObjectStream<T, android.content.Context> = stream
}
