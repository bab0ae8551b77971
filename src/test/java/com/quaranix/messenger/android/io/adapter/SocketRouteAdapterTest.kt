/*
 * Maps socket route strings to ContentType values through SocketRouteAdapter alone. It covers
 * fixed routes, routes that carry ids and a route that matches nothing.
 */
package com.quaranix.messenger.android.io.adapter

import app.feed.types.CommentType
import app.feed.types.ContentType
import app.feed.types.LikeCommentType
import app.feed.types.NotificationType2
import app.feed.types.PreviewStatusRoute
import app.feed.types.TimelineCreatedType
import app.feed.types.TimelineLikeRoute
import app.feed.types.TimelineReactionRoute
import com.squareup.moshi.Moshi
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

class SocketRouteAdapterTest {
    private val adapter = Moshi.Builder().add(SocketRouteAdapter()).build().adapter(ContentType::class.java)

    /**
     * Wraps the name in quotes so it is read as a JSON string.
     */
    private fun route(name: String) = adapter.fromJson("\"$name\"")

    @Test
    fun routesMapToTheirContentTypes() {
        assertEquals(TimelineCreatedType.TIMELINE_ITEM_CREATED, route("timeline.item.created"))
        assertEquals(CommentType.COMMENT, route("comment"))
        val preview = route("item.42.file.preview.status")
        assertTrue(preview is PreviewStatusRoute)
        // The preview route keeps the whole string, id included.
        assertEquals("item.42.file.preview.status", preview!!.name)
        // A like route with an article type and an id is a TimelineLikeRoute.
        assertTrue(route("like.wiki-article.7") is TimelineLikeRoute)
        assertTrue(route("reaction.timeline-item") is TimelineReactionRoute)
        assertEquals(LikeCommentType.LIKE_COMMENT, route("like.comment"))
        assertEquals(NotificationType2.NOTIFICATION, route("user.notification"))
        // A route that matches none of the cases reads as null.
        assertNull(route("presence"))
        // Writing a TimelineLikeRoute gives back its name as a JSON string.
        assertEquals("\"like.blog-article\"", adapter.toJson(TimelineLikeRoute("like.blog-article")))
    }
}
