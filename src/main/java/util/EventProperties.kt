package util

import app.binding.delegates.AnalyticsParams
import org.json.JSONObject

/** [params] as an analytics event's properties. */
fun toEventProperties(params: Map<String, Any?>): JSONObject = AnalyticsParams.toJson(params)
