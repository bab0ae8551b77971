/*
 * Reads timeline websocket events, comments and timeline items through Moshi's default adapters,
 * and checks nested content, defaults and required fields. Each event wrapper keeps its payload
 * under content. Items take their type from a server name, and an unknown name becomes OTHER.
 */
package com.quaranix.messenger.android.io.model.receive

import com.squareup.moshi.JsonDataException
import com.squareup.moshi.Moshi
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Test

class TimelineJsonAdaptersTest {
    private val moshi = Moshi.Builder().build()

    @Test
    fun timelineSocketEventsReadTheirContent() {
        val likes = moshi.adapter(WebSocketResponse.TimelineLikeWebSocketResponse.LikeResponse::class.java)
        val like = likes.fromJson(
            """{"route":"x","content":{"target":{"id":"t1","typeName":"timeline-item"},"sender":{"id":"u1"},""" +
                """"count":3,"created":true,"senderReaction":"like"}}""",
        )!!.content!!
        assertEquals(WebSocketResponse.Target("t1", "timeline-item"), like.target)
        // The expected 3 is an Int to match count, because a Long 3L would not be equal to it
        // inside the list comparison.
        assertEquals(listOf("u1", 3, true, "like"), listOf(like.sender.id, like.count, like.created, like.senderReaction))
        // Without a content key the defaults constructor runs.
        assertNull(likes.fromJson("{}")!!.content)

        val updated = moshi.adapter(WebSocketResponse.TimelineLikeWebSocketResponse.UpdatedResponse::class.java).fromJson(
            """{"content":{"id":"i1","author":{"id":"u1"},"target":{"id":"i1","typeName":"timeline-item"},"data":{"text":"hi"}}}""",
        )!!.content!!
        // The JSON has no modified key, so the 0L here is the field's default.
        assertEquals(listOf("i1", "hi", 0L), listOf(updated.id, updated.data.text, updated.modified))
        val comment = moshi.adapter(CommentResponse::class.java)
            .fromJson("""{"id":"c1","_permissions":{"like":true},"attachments":[{"id":"a1"}]}""")!!
        assertEquals(listOf("c1", true, 1), listOf(comment.id, comment.permissions?.like, comment.attachments?.size))
        assertEquals("x", moshi.adapter(WebSocketResponse.TimelineLikeWebSocketResponse.ItemShared::class.java)
            .fromJson("""{"content":"x"}""")!!.content)
    }

    @Test
    fun aTargetWithoutItsTypeIsRejected() {
        val likes = moshi.adapter(WebSocketResponse.TimelineLikeWebSocketResponse.LikeResponse::class.java)
        assertThrows(JsonDataException::class.java) {
            // The target has an id but no typeName, and that alone makes the whole event fail to
            // read.
            likes.fromJson("""{"content":{"target":{"id":"t1"},"sender":{"id":"u1"}}}""")
        }
    }

    @Test
    fun timelineItemsReadTypesByServerNameAndNeedAModifiedTime() {
        val items = moshi.adapter(TimelineItemResponse::class.java)
        val item = items.fromJson(
            """{"id":"i1","author":{"id":"u1"},"itemType":"praise","modified":5,"x":[1],"_permissions":{},""" +
                """"subscriptionInfo":{"subscriptionId":"s1"},"attachments":[{"id":"a1"}],""" +
                """"relevantShare":{"id":"r1","author":{"id":"u2"},"stickyExpiry":9},"data":{"workspace":{"id":"w1","memberCount":4,"avatarUrls":{"avatar":"a"}}}}""",
        )!!
        // created is absent and reads as 0, modified comes from the JSON as 5, and the name praise
        // maps to PRAISE.
        assertEquals(listOf(TimelineItemType.PRAISE, 0L, 5L, "s1"), listOf(item.type, item.created, item.modified, item.subscriptionInfo?.subscriptionId))
        assertEquals(listOf("w1", 4, "a", null), item.data!!.workspace!!.run { listOf(id, memberCount, avatarUrls?.avatar, item.data!!.page) })
        assertEquals(9L, item.relevantShare?.stickyExpiry)
        assertEquals(item, items.fromJson(items.toJson(item)))
        // An unknown itemType such as poll-x falls back to OTHER instead of failing.
        assertEquals(TimelineItemType.OTHER, items.fromJson("""{"id":"i1","author":{"id":"u1"},"itemType":"poll-x","modified":0}""")!!.type)
        // Without modified the item is rejected, while a missing created only takes its default.
        assertThrows(JsonDataException::class.java) { items.fromJson("""{"id":"i1","author":{"id":"u1"},"itemType":"post"}""") }
    }
}
