package com.quaranix.messenger.android.io.model.receive

import androidx.annotation.Keep
import com.squareup.moshi.JsonClass

/** A page as the server lists it; stored as a Page (InstrumentUtils.toPage). */
@Keep
@JsonClass(generateAdapter = true)
data class PageItemResponse(
    val id: String,
    val slug: String? = null,
    val typeName: String? = null,
    val created: Long? = null,
    val displayNameInitials: String? = null,
    val displayName: String? = null,
    val color: String? = null,
    val modified: Long? = null,
    val publishDate: Long? = null,
    val name: String? = null,
    val description: String? = null,
    val usedLanguage: String? = null,
    val defaultLanguage: String? = null,
    val published: Boolean? = null,
    val categories: List<Category>? = null,
    val imageUrls: ImageUrls? = null,
    val visibility: String? = null,
    val autoSubscribeType: String? = null,
    val userSubscriptionsCount: Long? = null,
    val subscribed: Boolean? = null,
    val autoSubscribed: Boolean? = null,
    /** Who follows the page by itself (user, group or everyone ids). */
    val followTargets: List<String>? = null,
    /** How many follow the page (its subscribers). */
    val memberCount: Long? = null,
)
