/*
 * Checks that a page item parses its nested categories and image URLs, ignores unknown keys,
 * survives a write-and-read round trip, and fails when it has no id.
 */
package com.quaranix.messenger.android.io.model.receive

import com.squareup.moshi.JsonDataException
import com.squareup.moshi.Moshi
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test

class PageItemResponseJsonAdapterTest {
    private val adapter = Moshi.Builder().build().adapter(PageItemResponse::class.java)

    @Test
    fun pagesParseWithTheirCategoriesAndImagesAndNeedAnId() {
        val page = adapter.fromJson(
            """{"id":"p1","typeName":"page","created":5,"published":true,"categories":[{"name":"Sport"}],""" +
                """"imageUrls":{"avatar":"a.png"},"userSubscriptionsCount":12,"unknown":[1]}"""
        )!!

        assertEquals(PageItemResponse("p1", typeName = "page", created = 5L, published = true,
            categories = listOf(Category(mapOf("name" to "Sport"))), imageUrls = ImageUrls(avatar = "a.png"), userSubscriptionsCount = 12L), page)
        // Writing the parsed page and reading it back gives an equal object, so every field that
        // is parsed is also written.
        assertEquals(page, adapter.fromJson(adapter.toJson(page)))
        assertThrows(JsonDataException::class.java) { adapter.fromJson("""{"name":"no id"}""") }
    }
}
