package com.quaranix.messenger.android.io.model.receive

import androidx.annotation.Keep
import com.squareup.moshi.JsonClass

/**
 * A comment as the server sends it (list pages and socket events), with only the members its
 * readers use; the key of [permissions] is `_permissions`, as on items. [attachments] holds the
 * comment's attachment responses; it is typed loosely until that response type is in.
 */
@Keep
@JsonClass(generateAdapter = true)
data class CommentResponse(
    val id: String,
    val author: SenderItemResponse? = null,
    val permissions: PermissionsResponse? = null,
    val attachments: List<Any>? = null,
    val translatedMessage: String? = null,
)
