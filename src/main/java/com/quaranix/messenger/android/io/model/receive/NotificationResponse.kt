/*
 * Holds one notification as the server sends it and converts it to the app's Notification entity;
 * id and created have no defaults, so both must be supplied.
 */
package com.quaranix.messenger.android.io.model.receive

import androidx.annotation.Keep
import com.squareup.moshi.JsonClass
import entity.Notification

/** A notification as the server sends it; id and created are required. */
@Keep
@JsonClass(generateAdapter = true)
data class NotificationResponse(
    val id: String,
    val author: String? = null,
    val messageKey: String? = null,
    val messageArguments: Map<String, String>? = null,
    val text: String? = null,
    val clicked: Boolean = false,
    val pinned: Boolean = false,
    val created: Long,
    val url: String? = null,
    val typeName: String? = null,
    val title: String? = null,
    val target: NotificationTargetResponse? = null,
) {
    /**
     * The fields go by position, so their order must match Notification's constructor; swapping
     * two fields of the same type would still compile but mix their values.
     */
    fun toNotification(): Notification = Notification(
        id, author, messageKey, messageArguments, text, clicked, pinned, created, url, typeName, title, target
    )
}
