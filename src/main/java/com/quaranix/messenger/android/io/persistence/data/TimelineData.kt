package com.quaranix.messenger.android.io.persistence.data

import androidx.annotation.Keep
import com.squareup.moshi.JsonClass

/** What a timeline item says (stored as JSON in its `data` column): text, title, event dates, the page or community it is about. */
@Keep
@JsonClass(generateAdapter = true)
data class TimelineData(
    val message: String? = null,
    val title: String? = null,
    val text: String? = null,
    val content: String? = null,
    val htmlContent: String? = null,
    val location: String? = null,
    val startDate: Long? = null,
    val endDate: Long? = null,
    val allDay: Boolean? = null,
    val editedAt: Long? = null,
    val page: TimelinePage? = null,
    val workspace: TimelinePage? = null,
    // What the item links to, as the timeline and details screens open it
    val community: TimelinePage? = null,
    val event: TimelinePage? = null,
    val article: TimelinePage? = null,
    val blog: TimelinePage? = null,
    val hideBurgerMenu: Boolean? = null,
    val hideReactionButtons: Boolean? = null,
    val praise: TimelinePraise? = null,
    val isTranslated: Boolean = false,
    /** The address a survey item opens. */
    @JvmField val url: String? = null,
) {
    val translated: Boolean get() = isTranslated

    /** A praise: its kind (name, type) and the reason given. */
    data class TimelinePraise(val name: String? = null, val type: String? = null, val reason: String? = null) {
        /** The reason, as the shared post's details read it. */
        val text: String? get() = reason
        val message: String? get() = reason
    }
}
