package com.quaranix.messenger.android.io.persistence.data

import com.quaranix.messenger.android.io.model.receive.AppNavigation
import com.quaranix.messenger.android.io.model.receive.AppResponse
import com.quaranix.messenger.android.io.model.receive.Category
import com.quaranix.messenger.android.io.model.receive.ImageUrls

/**
 * A page as stored, one row of `page`, kept per list (localType) it was loaded for; the list and
 * object columns are JSON. subscribed/isSubscribed and autoSubscribed/isAutoSubscribed are the
 * same flags under the names the callers use.
 */
data class Page(
    @JvmField val id: String?,
    @JvmField val slug: String? = null,
    @JvmField val type: String? = null,
    @JvmField val created: Long? = null,
    @JvmField val displayNameInitials: String? = null,
    @JvmField val displayName: String = "",
    @JvmField val color: String? = null,
    @JvmField val modified: Long? = null,
    @JvmField val publishDate: Long? = null,
    @JvmField val name: String = "",
    @JvmField val description: String? = null,
    @JvmField val usedLanguage: String? = null,
    @JvmField val defaultLanguage: String? = null,
    @JvmField val published: Boolean? = null,
    @JvmField val categories: List<Category>? = null,
    @JvmField val imageUrls: ImageUrls? = null,
    @JvmField val visibility: String? = null,
    @JvmField val autoSubscribeType: String? = null,
    @JvmField val userSubscriptionsCount: Long? = null,
    @JvmField val appNavigation: List<AppNavigation>? = null,
    @JvmField val topApps: List<AppResponse>? = null,
    @JvmField val subscribed: Boolean = false,
    @JvmField val autoSubscribed: Boolean = false,
    @JvmField val isMandatory: Boolean = false,
    @JvmField val kudosDisabled: Boolean = false,
    @JvmField val memberCount: Long? = null,
    @JvmField val followTargets: List<String>? = null,
    @JvmField val localType: Companion.PageLocalType? = null,
) {
    val isSubscribed: Boolean get() = subscribed

    val isAutoSubscribed: Boolean get() = autoSubscribed

    /** The name the page is shown under. */
    val title: String get() = displayName

    companion object {
        /** No page: what a screen works with before one is loaded. */
        @JvmField
        val EMPTY = Page(id = null)

        /** The page list a stored page belongs to; stored by constant name: all pages, or the followed ones. */
        enum class PageLocalType {
            ALL,
            SUBSCRIBED,
        }
    }
}
