/*
 * Lists the events a socket frame can carry, each holding its wire string in key, which value
 * returns unchanged.
 */
package app.feed.types

import app.core.PropertyMapRecord

/** The "event" of a socket frame; [key] is its wire string. */
enum class SocketEvent(@JvmField val key: String) {
    NEW_MESSAGE("NEW_MESSAGE"),
    MESSAGE_UPDATED("MESSAGE_UPDATED"),
    CHANNEL_ACTION("CHANNEL_ACTION"),
    CHANNEL_CHANGE("CHANNEL_CHANGE"),
    USER_LEFT_CHANNEL("USER_LEFT_CHANNEL"),
    CREATED("CREATED"),
    UPDATED("UPDATED"),
    DELETED("DELETED"),
    REPORTED("REPORTED");

    val value: String get() = key

    companion object {
        /**
         * Built from registry 0 and exposed to Java as a static field; SocketItemType takes
         * registry 1.
         */
        @JvmField
        val lookup: PropertyMapRecord = ContentTypeRegistry(0).lookup
    }
}
