package app.channel

/** Where the message list scrolls once its next list arrives. */
enum class ScrollQueue {
    SCROLL_TO_LAST_MESSAGE,
    SCROLL_TO_FIRST_UNREAD_MESSAGE,
}

/** The presenter's name for the scroll a sent message queues. */
typealias PendingAction = ScrollQueue
