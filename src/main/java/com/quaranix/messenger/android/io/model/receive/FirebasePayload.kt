package com.quaranix.messenger.android.io.model.receive

import androidx.annotation.Keep
import com.squareup.moshi.JsonClass

/**
 * A push notification's payload: what it is about and the object(s) it points at, each with its
 * string parameters (an id, an appId, a senderId...).
 */
@Keep
@JsonClass(generateAdapter = true)
data class FirebasePayload(
    @JvmField val eventType: EventType? = null,
    @JvmField val target: Target? = null,
    @JvmField val affectedObjects: List<Target>? = null,
) : java.io.Serializable {
    @Keep
    @JsonClass(generateAdapter = true)
    data class Target(@JvmField val params: Map<String, String>? = null) : java.io.Serializable
}
