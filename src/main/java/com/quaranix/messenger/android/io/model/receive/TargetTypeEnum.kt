package com.quaranix.messenger.android.io.model.receive

/**
 * What a like, reaction or comment targets. [value] is the name the server uses, as in its socket
 * routes ("like.timeline-item", "like.comment", ...).
 */
enum class TargetTypeEnum(val value: String) {
    TIMELINE_ITEM("timeline-item"),
    BLOG_ARTICLE("blog-article"),
    WIKI_ARTICLE("wiki-article"),
    COMMENT("comment"),
    FILE("file");

    companion object {
        /** The constant with this server name, or null for an unknown one. */
        @JvmStatic
        fun fromValue(value: String): TargetTypeEnum? = entries.firstOrNull { it.value == value }
    }
}
