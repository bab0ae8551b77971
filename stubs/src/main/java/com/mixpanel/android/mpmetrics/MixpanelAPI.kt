// Stand-in for com.mixpanel:mixpanel-android (MixpanelAPI), an analytics service that is not rebuilt here.
// It sends nothing: what the app tracks stays in memory; only the members the app calls.
package com.mixpanel.android.mpmetrics

import android.content.Context
import org.json.JSONObject

class MixpanelAPI {
    /** Tracked events not yet flushed, in order: name and properties. */
    val pending: MutableList<Pair<String, JSONObject?>> = mutableListOf()
    /** Events handed over by [flush]. */
    val flushed: MutableList<Pair<String, JSONObject?>> = mutableListOf()
    var distinctId: String? = null
        private set
    private var optedOut = false

    fun hasOptedOutTracking(): Boolean = optedOut

    fun optOutTracking() {
        optedOut = true
        pending.clear()
    }

    fun identify(distinctId: String) {
        this.distinctId = distinctId
    }

    fun track(eventName: String, properties: JSONObject?) {
        if (!optedOut) pending.add(eventName to properties)
    }

    fun flush() {
        flushed.addAll(pending)
        pending.clear()
    }

    companion object {
        private val instances = mutableMapOf<String, MixpanelAPI>()

        /** One instance per project token, as the library keeps them. */
        @JvmStatic
        fun getInstance(context: Context, token: String, trackAutomaticEvents: Boolean): MixpanelAPI =
            synchronized(instances) { instances.getOrPut(token) { MixpanelAPI() } }
    }
}
