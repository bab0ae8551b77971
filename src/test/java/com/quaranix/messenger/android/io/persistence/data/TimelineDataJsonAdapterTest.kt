/*
 * Reads timeline data JSON that holds the added feed fields, and a link preview, through Moshi's
 * default adapters. Each is then written and read back to show nothing is lost. Nested objects,
 * such as an event's target params and an article's author and app, are checked down to their leaf
 * values.
 */
package com.quaranix.messenger.android.io.persistence.data

import com.quaranix.messenger.android.io.model.LinkPreviewResponse
import com.squareup.moshi.Moshi
import org.junit.Assert.assertEquals
import org.junit.Test

/** The item data's fields added for the feed (linked community/event/article/blog, praise, flags, url; a wiki's summary, author and app; a link's reason and place) come in and go out again. */
class TimelineDataJsonAdapterTest {
    private val moshi = Moshi.Builder().build()

    @Test
    fun addedFieldsSurviveARoundTrip() {
        val data = moshi.adapter(TimelineData::class.java).let { adapter ->
            val read = adapter.fromJson("""{"message":"Hi","hideBurgerMenu":true,"hideReactionButtons":false,"isTranslated":true,"url":"https://x.test/a",
                "praise":{"name":"Ada","type":"THANKS","reason":"help"},
                "community":{"id":"c1","slug":"crew"},"event":{"id":"e1","target":{"params":{"slug":"party"}}},
                "article":{"id":"a1","summary":"Sum","author":{"id":"u1","displayName":"Ada"},"app":{"name":"Wiki"}},"blog":{"id":"b1"}}""")!!
            // Equality after toJson and then fromJson shows that every field which is read is also
            // written.
            assertEquals(read, adapter.fromJson(adapter.toJson(read)))
            read
        }
        assertEquals(TimelineData.TimelinePraise("Ada", "THANKS", "help"), data.praise)
        assertEquals(listOf("c1", "e1", "a1", "b1"), listOf(data.community, data.event, data.article, data.blog).map { it?.id })
        assertEquals("party", data.event?.target?.params?.slug)
        // listOf<Any?> lets Booleans and a String share one expected list.
        assertEquals(listOf<Any?>(true, false, true, "https://x.test/a"), listOf(data.hideBurgerMenu, data.hideReactionButtons, data.isTranslated, data.url))
        assertEquals(listOf<Any?>("Sum", "Ada", "Wiki"), data.article!!.let { listOf(it.summary, it.author?.displayName, it.app?.name) })

        val previews = moshi.adapter(LinkPreviewResponse::class.java)
        val preview = previews.fromJson("""{"url":"https://x.test","reasonDescription":"Mentioned","index":2}""")!!
        assertEquals("Mentioned" to 2, preview.reasonDescription to preview.index)
        assertEquals(preview, previews.fromJson(previews.toJson(preview)))
        // A preview without index reads index 0.
        assertEquals(0, previews.fromJson("""{"url":"https://x.test"}""")!!.index)
    }
}
