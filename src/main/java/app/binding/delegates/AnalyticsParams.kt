package app.binding.delegates

import org.json.JSONObject

/** The properties an analytics event is sent with: one per entry, a null value left out. */
class AnalyticsParams(params: Map<String, Any?>) : JSONObject(params.filterValues { it != null }) {
    companion object {
        fun toJson(params: Map<String, Any?>): JSONObject = AnalyticsParams(params)

        fun fromMap(params: Map<String, Any?>): JSONObject = AnalyticsParams(params)

        fun toProperties(params: Map<String, Any?>): JSONObject = AnalyticsParams(params)
    }
}
