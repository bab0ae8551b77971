package weblogin

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter

/**
 * Reads the events the web login page posts (the graph's Moshi hands it out for [WebLoginEvent],
 * bindings 124 and 128): the object's "type" label picks the event, "login" with its `success` and
 * `ssoLogin` flags, or "logout". Like Moshi's polymorphic adapter, a label it does not know fails.
 */
class WebLoginEventAdapter : JsonAdapter<WebLoginEvent>() {

    override fun fromJson(reader: JsonReader): WebLoginEvent? {
        val event = reader.readJsonValue() as? Map<*, *> ?: return null
        return when (val label = event["type"]) {
            "login" -> LoginEvent(event["success"] == true, event["ssoLogin"] == true)
            "logout" -> LogoutEvent
            else -> throw JsonDataException("No web login event is labelled $label")
        }
    }

    override fun toJson(writer: JsonWriter, value: WebLoginEvent?) {
        throw UnsupportedOperationException("The app sends no web login events")
    }
}
