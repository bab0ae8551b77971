package com.quaranix.messenger.android.io.model.receive

import androidx.annotation.Keep
import com.squareup.moshi.JsonClass

/** What the current user may do with an item; an absent flag is null. */
@Keep
@JsonClass(generateAdapter = true)
data class PermissionsResponse(
    val edit: Boolean? = null,
    val delete: Boolean? = null,
    val comment: Boolean? = null,
    val like: Boolean? = null,
    val share: Boolean? = null,
    val subscribe: Boolean? = null,
    val sticky: Boolean? = null,
    val accessOriginalAuthor: Boolean? = null,
    val actAsSender: Boolean? = null,
    val translate: Boolean? = null,
    val report: Boolean? = null,
)
