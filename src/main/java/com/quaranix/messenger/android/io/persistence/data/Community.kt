package com.quaranix.messenger.android.io.persistence.data

import com.quaranix.messenger.android.io.model.receive.AppNavigation
import com.quaranix.messenger.android.io.model.receive.AppResponse
import com.quaranix.messenger.android.io.model.receive.Category
import com.quaranix.messenger.android.io.model.receive.ImageUrls
import com.quaranix.messenger.android.io.model.receive.PermissionsResponse

/** A community as stored, with its membership of the current user and its apps. */
data class Community(
    @JvmField val id: String?,
    @JvmField val slug: String?,
    @JvmField val typeName: String?,
    @JvmField val created: Long?,
    @JvmField val displayNameInitials: String?,
    @JvmField val displayName: String?,
    @JvmField val color: String?,
    @JvmField val modified: Long?,
    @JvmField val publishDate: Long?,
    @JvmField val name: String?,
    @JvmField val description: String?,
    @JvmField val usedLanguage: String?,
    @JvmField val defaultLanguage: String?,
    @JvmField val published: Boolean?,
    @JvmField val categories: List<Category>?,
    @JvmField val imageUrls: ImageUrls?,
    @JvmField val visibility: String?,
    @JvmField val membershipStatus: MembershipStatus?,
    @JvmField val communityIsPublic: Boolean,
    @JvmField val appNavigation: List<AppNavigation>?,
    @JvmField val topApps: List<AppResponse>?,
    @JvmField val subscribed: Boolean = false,
    @JvmField val memberCount: Int = 0,
    @JvmField val permissions: PermissionsResponse? = null,
    @JvmField val localType: CommunityLocalType? = null,
    @JvmField val kudosDisabled: Boolean = false,
) {
    /** Joining a community that is not public waits for an admin to accept it. */
    val requiredAdminOnComment: Boolean get() = !communityIsPublic

    /** Whether the current user belongs to the community: an approved member or an admin. */
    fun isMember(): Boolean = membershipStatus == MembershipStatus.APPROVED || membershipStatus == MembershipStatus.ADMIN
}
