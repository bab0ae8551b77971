package firebase

import android.os.Bundle
import com.quaranix.messenger.android.io.model.receive.FirebasePayload
import com.squareup.moshi.JsonAdapter
import org.json.JSONObject
import org.json.JSONTokener

/**
 * Reads a push notification's payload from the extras it opened a screen with: each data entry is
 * a string (`eventType`, `target` and `affectedObjects` the latter two as JSON). No event type, or
 * entries that do not read as a payload, give null: the screen then starts as a normal launch.
 */
class FirebasePayloadParser(private val adapter: JsonAdapter<FirebasePayload>) {

    fun parse(extras: Bundle): FirebasePayload? = try {
        val json = JSONObject()
        for (key in extras.keySet()) {
            val value = extras.get(key) as? String ?: continue
            json.put(key, if (value.startsWith("{") || value.startsWith("[")) JSONTokener(value).nextValue() else value)
        }
        adapter.fromJson(json.toString())?.takeIf { it.eventType != null }
    } catch (e: Exception) {
        null
    }

    fun parsePayload(extras: Bundle): FirebasePayload? = parse(extras)

    /** The push payload the launching intent's [extras] carry, or null. */
    fun extractFirebase(extras: Bundle): FirebasePayload? = parse(extras)
}
