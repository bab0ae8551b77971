package com.quaranix.messenger.android.io.model.receive

import androidx.annotation.Keep
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/** One app of a page or community (its key names the app kind), as sent and as stored. */
@Keep
@JsonClass(generateAdapter = true)
data class AppResponse(
    @JvmField val id: String? = null,
    @JvmField val key: String? = null,
    @JvmField val displayName: String? = null,
    @JvmField val slug: String? = null,
    @JvmField val typeName: String? = null,
    @JvmField val active: Boolean = false,
    @JvmField val senderId: String? = null,
    @JvmField val senderSlug: String? = null,
    @JvmField val senderType: String? = null,
    @JvmField val senderName: String? = null,
    @JvmField val rootFolderId: String? = null,
    @Json(name = "_permissions") @JvmField val permissions: AppPermissionResponse? = null,
    @JvmField val group: String? = null,
    @JvmField val settings: AppSettingsResponse? = null,
    @JvmField val defaultLanguage: String? = null,
) : java.io.Serializable {
    companion object {
        @JvmField
        val EMPTY = AppResponse()

        /** An app with no values. */
        @JvmStatic
        fun fixture() = AppResponse()
    }
}
