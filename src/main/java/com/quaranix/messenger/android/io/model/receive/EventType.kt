package com.quaranix.messenger.android.io.model.receive

/** What a push notification's payload is about; read by constant name. */
enum class EventType {
    CHAT_MESSAGE_CREATED,
    BLOG_ARTICLE_PUBLISHED,
    NOTIFICATION_STORIES,
    SUBJECT_EVENT_TYPE,
    BLOG_EVENT_TYPE,
    MESSAGE_EVENT_TYPE,
}
