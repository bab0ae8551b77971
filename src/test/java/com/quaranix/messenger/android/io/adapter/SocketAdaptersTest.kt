/*
 * Checks how Moshi reads socket frames once the four custom adapters are registered. With them,
 * fields such as route, event, item type and teaser media type are read from their JSON strings.
 * Each test parses sample JSON and, where the model is written back, compares the exact output.
 */
package com.quaranix.messenger.android.io.adapter

import app.feed.types.CommentType
import app.feed.types.SocketEvent
import app.feed.types.SocketItemType
import com.quaranix.messenger.android.io.model.receive.WebSocketBaseResponse
import com.quaranix.messenger.android.io.model.receive.WebSocketTimelineItemCreatedResponse
import com.quaranix.messenger.android.io.persistence.data.TeaserMedia.TeaserMediaType
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.Moshi
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Test

class SocketAdaptersTest {
    private val moshi = Moshi.Builder()
        .add(TeaserMediaTypeJsonAdapter())
        .add(SocketEventAdapter())
        .add(SocketRouteAdapter())
        .add(SocketItemTypeAdapter())
        .build()

    @Test
    fun baseResponseKeepsDefaultsForAbsentKeysAndDropsUnknownEvents() {
        val adapter = moshi.adapter(WebSocketBaseResponse::class.java)
        // uid is missing here, so its default, an empty string, is kept.
        val base = adapter.fromJson("""{"route":"comment","event":"DELETED"}""")!!
        assertEquals("", base.uid)
        assertEquals(CommentType.COMMENT, base.route)
        assertEquals(SocketEvent.DELETED, base.event)
        // An event name the adapter does not know becomes null rather than an error.
        assertNull(adapter.fromJson("""{"uid":"u1","route":"comment","event":"NO_SUCH_EVENT"}""")!!.event)
        // An explicit null for uid is rejected, unlike a missing uid.
        assertThrows(JsonDataException::class.java) { adapter.fromJson("""{"uid":null}""") }
    }

    @Test
    fun itemTypeIsReadAndWrittenAsStoryPost() {
        val adapter = moshi.adapter(WebSocketTimelineItemCreatedResponse::class.java)
        val created = adapter.fromJson("""{"id":"i","authorId":"a","token":"t","itemType":"story-post"}""")!!
        assertEquals(SocketItemType.STORY_POST, created.itemType)
        // Writing back uses the same "story-post" spelling and the same key order as the input.
        assertEquals("""{"id":"i","authorId":"a","token":"t","itemType":"story-post"}""", adapter.toJson(created))
    }

    @Test
    fun unknownTeaserMediaTypeFails() {
        val adapter = moshi.adapter(TeaserMediaType::class.java)
        assertEquals(TeaserMediaType.VIDEO, adapter.fromJson("\"VIDEO\""))
        // Unlike unknown socket events, an unknown media type throws.
        assertThrows(JsonDataException::class.java) { adapter.fromJson("\"AUDIO\"") }
    }
}
