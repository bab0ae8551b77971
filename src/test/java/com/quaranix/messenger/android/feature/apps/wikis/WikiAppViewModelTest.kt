/*
 * Builds a WikiAppViewModel over a CommentCounter repository that uses an in-memory Room database
 * and a NetworkFixture, then checks the articleState values it emits. Each test puts articles on
 * the fixture's backend, collects states until one other than Loading arrives, and asserts on the
 * last one. The paged case ends in a PagedList that grows on loadAround and is written to
 * wiki_articles. With backend paging off the model gets the whole list, an app with no articles
 * gives Empty, and an article with a text sortOrder and no title gives DisplayableError.
 */
package com.quaranix.messenger.android.feature.apps.wikis

import androidx.lifecycle.SavedStateHandle
import androidx.paging.PagedList
import androidx.room.Room
import app.network.NetworkFixture
import app.wiki.ui.CommentCounter
import backend.Backend
import com.quaranix.messenger.android.io.persistence.CoyoMemoryDatabase
import domain.CommentableRepository
import kotlinx.coroutines.Dispatchers
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The wiki list through the wiki repository against the backend stand-in: paged, whole-list fallback, an unreadable page. */
@RunWith(RobolectricTestRunner::class)
class WikiAppViewModelTest {
    private val fixture = NetworkFixture()
    private val db = Room.inMemoryDatabaseBuilder(fixture.context, CoyoMemoryDatabase::class.java).allowMainThreadQueries().build()
    /**
     * One repository instance serves every states() call, so its pending flag can be read after
     * the model has loaded.
     */
    private val repository = CommentCounter(fixture.api, db, fixture.errorHandler)

    @After
    fun stop() {
        fixture.stop()
        db.close()
    }

    /**
     * Observes forever and waits until the last value is neither null nor Loading, so the list
     * starts with the first emission (Loading in the paged test) and ends with the settled state;
     * appId picks which app's articles are asked for.
     */
    private fun states(appId: String = "a1"): List<WikiArticleState?> {
        val viewModel = WikiAppViewModel(repository, CommentableRepository(fixture.api), Dispatchers.Main,
            translations.TranslationsRepository(fixture.context.resources, { emptyMap() }),
            SavedStateHandle(mapOf("appId" to appId, "senderId" to "c1")))
        val seen = mutableListOf<WikiArticleState?>()
        viewModel.articleState.observeForever { seen.add(it) }
        fixture.waitFor { seen.lastOrNull().let { it != null && it != WikiArticleState.Loading } }
        return seen
    }

    /**
     * Article ids run w0 to w(count-1) and sortOrder equals the index, so "Article N" is the
     * (N+1)th in order.
     */
    private fun signInWithArticles(count: Int) {
        fixture.useApiContext()
        fixture.signInWithCode()
        (0 until count).forEach {
            fixture.backend.putWikiArticle(mapOf("id" to "w$it", "senderId" to "c1", "appId" to "a1", "title" to "Article $it", "sortOrder" to it))
        }
    }

    @Test
    fun pagesAreLoadedAndCachedUntilTheLastOne() {
        signInWithArticles(Backend.WIKI_PAGE_SIZE + 1)

        val seen = states()
        assertEquals(WikiArticleState.Loading, seen.first())
        val articles = (seen.last() as WikiArticleState.Success).articles as PagedList
        assertEquals(Backend.WIKI_PAGE_SIZE, articles.size)
        // Touching the last loaded item makes the list fetch the next page; with WIKI_PAGE_SIZE +
        // 1 articles that page holds one, "Article WIKI_PAGE_SIZE".
        articles.loadAround(articles.size - 1)
        fixture.waitFor { articles.size == Backend.WIKI_PAGE_SIZE + 1 }
        assertEquals("Article ${Backend.WIKI_PAGE_SIZE}", articles.last()!!.title)
        assertEquals(Backend.WIKI_PAGE_SIZE + 1, db.query("SELECT COUNT(*) FROM wiki_articles", null).use { it.moveToFirst(); it.getInt(0) })
        assertFalse(repository.pending)
    }

    @Test
    fun olderServersGiveTheWholeListAndAnEmptyWikiShowsEmpty() {
        signInWithArticles(Backend.WIKI_PAGE_SIZE + 1)
        fixture.backend.wikiPaging = false

        assertEquals(Backend.WIKI_PAGE_SIZE + 1, (states().last() as WikiArticleState.Success).articles.size)
        // After the unpaged load the repository's pending flag is true, where the paged test ends
        // with it false.
        assertTrue(repository.pending)

        fixture.backend.wikiPaging = true
        // Paging is back on and app a2 has no articles, so the settled state is Empty.
        assertEquals(WikiArticleState.Empty, states(appId = "a2").last())
    }

    @Test
    fun anUnreadablePageShowsTheError() {
        signInWithArticles(1)
        fixture.backend.putWikiArticle(mapOf("id" to "bad", "senderId" to "c1", "appId" to "a1", "sortOrder" to "first"))

        assertEquals(WikiArticleState.DisplayableError, states().last())
    }
}
