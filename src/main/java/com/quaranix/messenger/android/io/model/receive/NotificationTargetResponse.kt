package com.quaranix.messenger.android.io.model.receive

import androidx.annotation.Keep
import com.squareup.moshi.JsonClass

/** What a notification points at: the target's id and its type name. */
@Keep
@JsonClass(generateAdapter = true)
data class NotificationTargetResponse(
    val id: String? = null,
    val name: String? = null,
) {
    /** The target's parameters as the news branch reads them: the item's id; a stored target names no sub-comment. */
    val params: Params get() = Params(id, null)

    data class Params(val id: String?, val subCommentId: String?)
}
