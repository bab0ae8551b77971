package analytics

import app.binding.delegates.AnalyticsParams
import org.json.JSONObject

/** An analytics event's properties as the tracker sends them. */
fun toEventProperties(properties: Map<String, Any?>): JSONObject = AnalyticsParams.toJson(properties)
