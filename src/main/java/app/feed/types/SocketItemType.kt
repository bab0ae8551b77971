package app.feed.types

import app.core.PropertyMapRecord

/** The item type of a created timeline item frame; on the wire it is "story-post". */
enum class SocketItemType {
    STORY_POST;

    companion object {
        @JvmField
        val lookup: PropertyMapRecord = ContentTypeRegistry(1).lookup
    }
}
