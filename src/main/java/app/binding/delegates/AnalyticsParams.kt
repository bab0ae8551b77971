package app.binding.delegates

import org.json.JSONObject

/** Builds the properties an analytics event is sent with. */
class AnalyticsParams {
    companion object {
        /** One property per entry; a null value is left out. */
        fun toJson(params: Map<String, Any?>): JSONObject = JSONObject().apply {
            params.forEach { (key, value) -> if (value != null) put(key, value) }
        }
    }
}
