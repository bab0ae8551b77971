package com.quaranix.messenger.android.feature.home.timeline

import androidx.lifecycle.SavedStateHandle
import androidx.paging.PagedList
import androidx.room.Room
import app.core.AnalyticsTracker
import app.message.repository.ContactRepository
import app.message.repository.TimelineItemRepository
import app.messaging.WebSocketSubscriptionManager
import app.network.NetworkFixture
import app.repository.FeedRepository
import app.timeline.ItemRefreshCoroutine
import app.timeline.tracking.TimelineItem
import base.FeatureManager
import com.mixpanel.android.mpmetrics.MixpanelAPI
import com.quaranix.messenger.android.io.persistence.CoyoMemoryDatabase
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import repository.AnalyticsEventRepository
import repository.LikeableItemRepository
import repository.SocialReactionsRepository
import services.WebSocketServiceStarter
import translations.TranslationsRepository
import yf.TimelineInteractor

@RunWith(RobolectricTestRunner::class)
class TimelineViewModelTest {
    private val net = NetworkFixture().apply { useApiContext(); signInWithCode() }
    private val memory = Room.inMemoryDatabaseBuilder(net.context, CoyoMemoryDatabase::class.java).build()
    private val items = TimelineItemRepository(Dispatchers.IO, net.api, net.errorHandler, memory.fileLikeDao())
    private val feeds = FeedRepository(net.api)

    @After
    fun stop() {
        memory.close()
        net.stop()
    }

    private fun model() = TimelineViewModel(
        TimelineInteractor(net.api, items), FeatureManager(net.prefs), net.errorHandler, ContactRepository(net.api),
        AnalyticsEventRepository(), items, net.prefs, Dispatchers.IO, LikeableItemRepository(net.api),
        WebSocketSubscriptionManager(WebSocketServiceStarter()), feeds, net.context.resources,
        TranslationsRepository(net.context.resources, { emptyMap() }), SavedStateHandle(),
        AnalyticsTracker(net.prefs, FeatureManager(net.prefs), Dispatchers.Unconfined, MixpanelAPI()), SocialReactionsRepository(net.prefs),
    )

    private fun post(text: String) = runBlocking { TimelineInteractor(net.api).createPost(net.userId, net.userId, text)!!.id }

    @Test
    fun theTimelineLoadsFromTheServerAndAManualRefreshDropsWhatTheServerNoLongerLists() {
        val first = post("first")
        val second = post("second")
        val model = model()
        var shown: List<String> = emptyList()
        model.pagedTimeline.observeForever { list: PagedList<TimelineItem> -> shown = list.map { it.id } }
        net.waitFor { shown == listOf(second, first) }

        runBlocking { net.api.hideTimelineItem(first) }
        feeds.invalidated.value = true
        model.loadTimeline(manualRefresh = true)
        assertEquals(false, feeds.invalidated.value)
        net.waitFor { net.backend.timelineSeen.containsKey(net.userId) }
        net.waitFor { runBlocking(Dispatchers.IO) { items.getTimelineItem(first) == null && items.getTimelineItem(second) != null } }
    }

    @Test
    fun refreshingAnItemTheServerNoLongerShowsKeepsTheStoredCopyAndReportsTheError() {
        val id = post("gone soon")
        val model = model()
        net.waitFor { runBlocking(Dispatchers.IO) { items.getTimelineItem(id) } != null }
        runBlocking { net.api.hideTimelineItem(id) }
        var errors = 0
        net.errorHandler.errors.observeForever { errors++ }
        runBlocking { ItemRefreshCoroutine(model, TimelineItem(id = id), forceRefresh = true).invoke(this) }
        net.waitFor { errors > 0 }
        assertFalse(runBlocking(Dispatchers.IO) { items.getTimelineItem(id) } == null)
    }
}
