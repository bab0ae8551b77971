/*
 * Tests the paged wiki and search endpoints in the api context after a code sign-in, using
 * articles that the tests store in the backend. The first test stores one more top-level article
 * than a page holds, so page 0 is full and not last, and page 1 holds the rest and is last. It
 * then turns paging off and checks that the paged call answers 404 while the unpaged list still
 * returns a parent's children.
 */
package app.network

import backend.Backend
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The paged lists the wiki and search sources read (content and last), against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class WikiSearchApiTest {

    private val fixture = NetworkFixture()
    private val api = fixture.api

    @After
    fun stop() = fixture.stop()

    @Test
    fun wikiPagesEndWithLastAndOlderServersAnswer404SoTheWholeListIsRead() {
        fixture.useApiContext()
        fixture.signInWithCode()
        (0..Backend.WIKI_PAGE_SIZE).forEach {
            fixture.backend.putWikiArticle(mapOf("id" to "w$it", "senderId" to "c1", "appId" to "a1", "title" to "Article $it", "sortOrder" to it))
        }
        // The child sits under w0. That gives w0 a wikiArticles count of 1 and keeps the child off
        // both top-level pages.
        fixture.backend.putWikiArticle(mapOf("id" to "child", "senderId" to "c1", "appId" to "a1", "parentId" to "w0", "title" to "Child"))

        val first = api.getWikiArticlePage("c1", "a1", null, 0).execute().body()!!
        val second = api.getWikiArticlePage("c1", "a1", null, 1).execute().body()!!
        assertEquals(Backend.WIKI_PAGE_SIZE, first.content.size)
        assertFalse(first.last)
        assertEquals(1, first.content[0].wikiArticles)
        assertEquals(listOf("w${Backend.WIKI_PAGE_SIZE}"), second.content.map { it.id })
        assertTrue(second.last)

        // With paging off, the paged call for w0 gets 404, and the unpaged call returns only the
        // child's title.
        fixture.backend.wikiPaging = false
        assertEquals(404, api.getWikiArticlePage("c1", "a1", "w0", 0).execute().code())
        assertEquals(listOf("Child"), api.getWikiArticles("c1", "a1", "w0", "comment,like,delete").execute().body()!!.map { it.title })
    }

    @Test
    fun searchFiltersByTypeAndMarksTheLastPage() {
        fixture.useApiContext()
        fixture.signInWithCode()
        fixture.backend.putWikiArticle(mapOf("id" to "w1", "senderId" to "c1", "appId" to "a1", "title" to "Ada's guide"))

        // The only stored article matches the term, so the result is a single page that is marked
        // last.
        val hits = api.searchContent(term = "ada", type = "type=wiki-article").execute().body()!!

        assertEquals(listOf("w1"), hits.content.map { it.id })
        assertTrue(hits.last)
    }
}
