package app.util

import org.json.JSONObject

/** The map as a JSON object, for analytics event properties. */
fun toJsonObject(map: Map<String, Any?>): JSONObject = JSONObject(map)
