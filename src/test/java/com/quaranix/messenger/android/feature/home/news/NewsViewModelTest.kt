/*
 * Checks NewsViewModel paging against articles in the fake backend and an in-memory Room database.
 * It covers one app's feed, the personal feed after an app feed has stored the same articles, and
 * a reload that fails and then succeeds. Each test seeds articles, builds a model from
 * SavedStateHandle arguments and observes pagedList or reads the news table with stored().
 */
package com.quaranix.messenger.android.feature.home.news

import androidx.lifecycle.SavedStateHandle
import androidx.paging.PagedList
import androidx.room.Room
import app.network.NetworkFixture
import app.prefs.shared.NewsItem
import com.quaranix.messenger.android.io.persistence.CoyoMemoryDatabase
import data.LikesRepository
import kotlinx.coroutines.Dispatchers
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import translations.TranslationsRepository
import yf.NewsRepository
import yf.PageRepository

@RunWith(RobolectricTestRunner::class)
class NewsViewModelTest {

    private val net = NetworkFixture()
    /**
     * allowMainThreadQueries lets stored() query the table from the test thread.
     */
    private val db = Room.inMemoryDatabaseBuilder(net.context, CoyoMemoryDatabase::class.java).allowMainThreadQueries().build()

    @After
    fun tearDown() {
        db.close()
        net.stop()
    }

    /**
     * Signs in before each build. args become the SavedStateHandle, where loadPerApp and appId
     * select one app's feed and senderName is shown on its items.
     */
    private fun viewModel(vararg args: Pair<String, Any?>): NewsViewModel {
        net.useApiContext()
        net.signInWithCode()
        return NewsViewModel(
            NewsRepository(net.api, db.newsDao(), net.errorHandler), PageRepository(net.api, net.prefs, net.errorHandler, app.persistence.dao.PageDao(db)), net.errorHandler, Dispatchers.IO,
            LikesRepository(), TranslationsRepository(net.context.resources, { emptyMap() }), SavedStateHandle(mapOf(*args)),
        )
    }

    /**
     * publishDate orders the feed, with higher values newer.
     */
    private fun article(id: String, appId: String, publishDate: Long) =
        net.backend.blogArticles.add(mapOf("id" to id, "appId" to appId, "title" to "t$id", "publishDate" to publishDate))

    /**
     * Collects the first column of every row as text, in query order.
     */
    private fun stored(sql: String) = db.query(sql, null).use { generateSequence { if (it.moveToNext()) it.getString(0) else null }.toList() }

    @Test
    fun appFeedLoadsTheFirstPageWhenEmptyAndTheNextAtTheEnd() {
        (1..15).forEach { article("a%02d".format(it), "app1", it.toLong()) }
        // Belongs to app2, so it must not appear in app1's feed.
        article("other", "app2", 99)
        val model = viewModel("loadPerApp" to true, "appId" to "app1", "senderName" to "Blog")
        var list: PagedList<NewsItem>? = null
        model.pagedList.observeForever { list = it }

        // The first page holds 12 articles, a15 down to a04, under the senderName given.
        net.waitFor { list?.size == 12 }
        assertEquals("a15", list!![0]!!.news.id)
        assertEquals("Blog", list!![0]!!.news.senderName)

        // Reaching index 11 loads the last three, a03 to a01.
        list!!.loadAround(11)
        net.waitFor { list?.size == 15 }
        assertEquals((15 downTo 1).map { "a%02d".format(it) }, list!!.map { it.news.id })
    }

    /** An app's own feed (another tab) stores articles the personal feed lists too: they stay in it, and its end loads its next page. */
    @Test
    fun anAppsFeedLeavesThePersonalFeedItsArticles() {
        (1..15).forEach { article("a%02d".format(it), "app1", it.toLong()) }
        var list: PagedList<NewsItem>? = null
        // The personal feed loads its first page before the app feed stores the same articles.
        viewModel().pagedList.observeForever { list = it }
        net.waitFor { list?.size == 12 }
        var appList: PagedList<NewsItem>? = null
        viewModel("loadPerApp" to true, "appId" to "app1").pagedList.observeForever { appList = it }
        net.waitFor { appList?.size == 12 && list?.size == 12 }

        list!!.loadAround(11)
        net.waitFor { list?.size == 15 }
        assertEquals((15 downTo 1).map { "a%02d".format(it) }, list!!.map { it.news.id })
    }

    @Test
    fun failedReloadStoresNothingAndTheNextFillsThePersonalFeed() {
        (1..14).forEach { article("p%02d".format(it), "app${it % 2}", it.toLong()) }
        val model = viewModel()
        net.backend.maintenance = true
        // In maintenance the reload fails, reports to the error handler and writes no rows.
        model.reload()
        net.waitFor { net.errorHandler.errors.value != null }
        assertEquals(emptyList<String>(), stored("SELECT id FROM news"))

        net.backend.maintenance = false
        model.reload()
        net.waitFor { stored("SELECT id FROM news").size == 12 }
        // The 12 newest, p14 down to p03, are stored as personal feed items.
        assertEquals((14 downTo 3).map { "p%02d".format(it) }, stored("SELECT id FROM news WHERE personalFeedItem = 1 ORDER BY publishDate DESC"))
    }
}
