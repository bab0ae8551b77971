/*
 * Tests EvtaRiaDetailViewModel against a NetworkFixture backend and an in-memory Room database.
 * viewModel builds the model by hand with trampoline scheduling, Dispatchers.IO, and the page id
 * under pageItemId in SavedStateHandle. Before that it seeds one cached news row, so each test can
 * see whether a follow toggle drops that cache. The tests observe pageNameState and
 * pageStatusState with observeForever and call the top-level refreshPage and loadPage directly
 * inside runBlocking.
 */
package com.quaranix.messenger.android.feature.pagesubscriptiondetail

import android.os.Looper
import androidx.lifecycle.SavedStateHandle
import androidx.room.Room
import app.core.AnalyticsTracker
import app.network.NetworkFixture
import app.persistence.dao.PageDao
import base.FeatureManager
import com.mixpanel.android.mpmetrics.MixpanelAPI
import com.quaranix.messenger.android.io.model.receive.NewsArticleResponse
import com.quaranix.messenger.android.io.persistence.CoyoMemoryDatabase
import evtaria.loadPage
import evtaria.refreshPage
import io.reactivex.schedulers.Schedulers
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import repository.AnalyticsEventRepository
import translations.TranslationsRepository
import yf.NewsRepository
import yf.PageRepository

@RunWith(RobolectricTestRunner::class)
class EvtaRiaDetailViewModelTest {

    /**
     * The user id stored in the fixture's prefs is the fixture's own userId, so the repositories
     * act for the same user whose subscriptions the tests read back.
     */
    private val net = NetworkFixture().apply { useApiContext(); signInWithCode(); prefs.setUserId(userId) }
    /**
     * allowMainThreadQueries lets the test insert and count rows on the test thread; each test
     * instance gets its own database, which is closed in tearDown.
     */
    private val db = Room.inMemoryDatabaseBuilder(net.context, CoyoMemoryDatabase::class.java).allowMainThreadQueries().build()

    @After
    fun tearDown() {
        db.close()
        net.stop()
    }

    private fun viewModel(pageId: String): EvtaRiaDetailViewModel {
        // One cached article, n1, so news() returns 1 until a successful toggle removes it.
        db.newsDao().insertNews(listOf(NewsArticleResponse().apply { id = "n1"; appId = "a1"; title = "cached" }), true)
        // Schedulers.trampoline runs Rx work on the calling thread, so only the coroutine
        // dispatchers and the network remain asynchronous.
        return EvtaRiaDetailViewModel(
            Schedulers.trampoline(), net.errorHandler, PageRepository(net.api, net.prefs, net.errorHandler, PageDao(db)),
            NewsRepository(net.api, db.newsDao(), net.errorHandler), AnalyticsEventRepository(), Dispatchers.IO, FeatureManager(net.prefs),
            AnalyticsTracker(net.prefs, FeatureManager(net.prefs), Dispatchers.Unconfined, MixpanelAPI()),
            TranslationsRepository(net.context.resources, { emptyMap() }), SavedStateHandle(mapOf("pageItemId" to pageId)),
        )
    }

    /**
     * Counts rows with a raw query on the news table rather than through the DAO.
     */
    private fun news() = db.query("SELECT id FROM news", null).use { it.count }

    /**
     * Idles the main looper before each check, so posted LiveData updates reach the observers
     * between polls.
     */
    private fun waitFor(check: () -> Boolean) = net.waitFor { shadowOf(Looper.getMainLooper()).idle(); check() }

    @Test
    fun thePageLoadsAndTheToggleFollowsItAndDropsTheCachedNews() {
        net.backend.putPage(mapOf("id" to "p1", "displayName" to "Company news"))
        val model = viewModel("p1")
        var name: String? = null
        var status: String? = null
        // observeForever makes the LiveData active without a lifecycle owner; without an active
        // observer no value would be delivered to the variables.
        model.pageNameState.observeForever { name = it }
        model.pageStatusState.observeForever { status = it }
        waitFor { name == "Company news" && status == "none" }

        // refreshPage acts as the follow toggle here: the first call follows p1 and the second
        // unfollows it.
        runBlocking { refreshPage(model) }
        assertEquals(setOf("p1"), net.backend.subscriptionsOf(net.userId))
        // Checked right after the blocking call returns, so the cache is already cleared by the
        // time refreshPage finishes.
        assertEquals(0, news())
        waitFor { status == "subscribed" }

        runBlocking { refreshPage(model) }
        assertEquals(emptySet<String>(), net.backend.subscriptionsOf(net.userId))
        waitFor { status == "none" }
    }

    @Test
    fun anUnknownPageIsReportedAndAFailedToggleKeepsTheNews() {
        val model = viewModel("gone")
        // Starting from a non-null marker tells a delivered null apart from no delivery at all.
        var name: String? = "unset"
        model.pageNameState.observeForever { name = it }
        waitFor { net.errorHandler.errors.value != null && name == null }

        // Loading again once the server knows the page shows it.
        net.backend.putPage(mapOf("id" to "gone", "displayName" to "Back again"))
        runBlocking { loadPage(model, "gone") }
        waitFor { name == "Back again" }

        // With the backend failing, the toggle fails and the one cached row must survive it.
        net.backend.maintenance = true
        runBlocking { refreshPage(model) }
        assertEquals(1, news())
    }
}
