// Stand-in for the Adivery SDK's ad server response: one ad unit and the networks that serve it.
package com.adivery.sdk

import org.json.JSONObject

object AdResponse {
    class AdUnitData(private val networks: List<AdapterConfig?>, private val timestamp: Long?) {
        fun getNetworks(): List<AdapterConfig?> = networks
        fun getTimestamp(): Long? = timestamp
    }

    class AdapterConfig(private val key: String, private val params: JSONObject, private val priority: Int?) {
        private val tracker = EventTracker(key)
        fun getKey(): String = key
        fun getParams(): JSONObject = params
        fun getPriority(): Int? = priority
        fun getEventTracker(): EventTracker = tracker
    }

    class EventTracker(private val key: String) {
        fun track(event: String) = Logger.instance.debug("$key: $event")
    }
}
