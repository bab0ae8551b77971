package com.quaranix.messenger.android.io.model.receive

/**
 * The kind of a timeline item. [value] is the server's name: the first thirteen constants are in
 * the order of the item-type serializer's names, where "workspace" is a community and a constant
 * without a name there keeps its own; every other constant's name is its value.
 */
enum class TimelineItemType(val value: String) {
    POST("post"),
    EVENT("event"),
    COMMUNITY("workspace"),
    PAGE("page"),
    WIKI("wiki"),
    BLOG("blog"),
    SHARED_POST("share"),
    SHARE("SHARE"),
    CREATE_ITEM("CREATE_ITEM"),
    OTHER("OTHER"),
    STORY_POST("story-post"),
    INSIGHTS_SURVEY("insights-survey"),
    PRAISE("praise"),
    POST_KUDOS("POST_KUDOS"),
    ACTION_POST_BLOG_CREATED("ACTION_POST_BLOG_CREATED"),
    ACTION_POST_PAGE_UPDATE("ACTION_POST_PAGE_UPDATE"),
    ACTION_POST_BLOG_ARTICLE_POSTED("ACTION_POST_BLOG_ARTICLE_POSTED"),
    ACTION_POST_PAGE_EVENT_CREATED("ACTION_POST_PAGE_EVENT_CREATED"),
    ENGAGEMENT_PAGE("ENGAGEMENT_PAGE"),
    WORKSPACE_PAGE("WORKSPACE_PAGE"),
    PLAIN_IMAGE("PLAIN_IMAGE"),
    IMAGE("IMAGE"),
    COMMENT("COMMENT"),
    POLL("POLL"),
    TEXT("TEXT");

    companion object {
        /** Every constant under its [value]. */
        @JvmField
        val map: Map<String, TimelineItemType> = entries.associateBy { it.value }
    }
}
