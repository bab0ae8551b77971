/*
 * Drives the dashboard view model under Robolectric against the network fixture's backend. Each
 * test seeds backend lists, calls loadDashboardSections or loadTimeOffSummary, and then waits on
 * the fixture until the asynchronous loads have filled the section states and the published
 * section id order. The model is built lazily, so its repositories and pinned feature flags meet a
 * fixture that setUp has already signed in and configured. The fixture is stopped after every
 * test.
 */
package com.quaranix.messenger.android.feature.home.dashboard

import app.core.AnalyticsTracker
import app.message.repository.ContactRepository
import app.network.NetworkFixture
import base.FeatureManager
import com.mixpanel.android.mpmetrics.MixpanelAPI
import dashboard.loadTimeOffSummary
import app.persistence.dao.CommunityDaoImpl
import ig.CommunityRepository
import ig.TokenRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import se.LaunchpadRepository
import translations.TranslationsRepository
import yf.NewsRepository
import app.event.details.EventRepository2
import androidx.room.Room
import com.quaranix.messenger.android.io.persistence.CoyoMemoryDatabase
import yf.PageRepository
import yf.StoriesRepository
import yf.TimeoffRepository

@RunWith(RobolectricTestRunner::class)
class DashboardViewModelTest {

    private val net = NetworkFixture()

    /**
     * Flags pinned for every test: featured teasers and recent content on, pages and the
     * communities overview off, whatever the stored preferences hold.
     */
    private val features = object : FeatureManager(net.prefs) {
        override fun isFeaturedTeasersEnabled() = true
        override val isRecentContentEnabled = true
        override fun isPagesVisible() = false
        override fun isCommunitiesOverviewVisible() = false
    }

    /**
     * The event repository gets its own in-memory Room database that allows main-thread queries;
     * each of the model's other repositories builds a separate in-memory database.
     */
    private val events = EventRepository2(
        net.api,
        Room.inMemoryDatabaseBuilder(net.context, CoyoMemoryDatabase::class.java).allowMainThreadQueries().build(),
        TranslationsRepository(net.context.resources, { emptyMap() }),
    )

    /**
     * Lazy, so the constructor runs on a test's first read of the model, after setUp has signed in
     * and written the launchpad preferences.
     */
    private val model by lazy {
        DashboardViewModel(
            CommunityRepository(net.api, CommunityDaoImpl(Room.inMemoryDatabaseBuilder(net.context, CoyoMemoryDatabase::class.java).build()), net.errorHandler), PageRepository(net.api, net.prefs, net.errorHandler, app.persistence.dao.PageDao(Room.inMemoryDatabaseBuilder(net.context, CoyoMemoryDatabase::class.java).build())), NewsRepository(net.api, Room.inMemoryDatabaseBuilder(net.context, CoyoMemoryDatabase::class.java).build().newsDao(), net.errorHandler), events, features, ContactRepository(net.api),
            net.prefs, StoriesRepository(net.api), AnalyticsTracker(net.prefs, features, Dispatchers.Unconfined, MixpanelAPI()),
            LaunchpadRepository(net.api), TranslationsRepository(net.context.resources, { emptyMap() }), TokenRepository(),
            TimeoffRepository(net.api),
        )
    }

    @Before
    fun setUp() {
        net.useApiContext()
        net.signInWithCode()
        // Written before any test reads the model, so the model is built with the launchpad
        // permission and active flag already stored.
        net.prefs.settings.getStringSet("global_permissions").set(setOf("ACCESS_LAUNCHPAD"))
        net.prefs.settings.getBoolean("launchpad_active").set(true)
    }

    @After
    fun tearDown() = net.stop()

    /**
     * A launchpad entry whose url is built from its title; the assertions compare titles only.
     */
    private fun link(title: String) = mapOf("link" to mapOf("title" to title, "url" to "https://links.test/$title"))

    /**
     * The id also fills the article target; every article shares the same sender name and app
     * target, and date sets publishDate.
     */
    private fun article(id: String, date: Long) = mapOf(
        "id" to id, "title" to "Article $id", "senderName" to "ada lovelace", "publishDate" to date,
        "articleTarget" to mapOf("params" to mapOf("id" to id)), "appTarget" to mapOf("params" to mapOf("id" to "app-1")),
    )

    @Test
    fun sectionsFillFromTheServerAndLaunchpadMergesTheFirstLaterCategoryWithLinks() {
        // Expected result a, b, c: the first category's links, then c from the third with its
        // repeated b dropped; the empty second category and the fourth category's d do not appear.
        net.backend.launchpad += listOf(
            mapOf("contentResponse" to mapOf("content" to listOf(link("a"), link("b")))),
            mapOf("contentResponse" to mapOf("content" to emptyList<Any>())),
            mapOf("contentResponse" to mapOf("content" to listOf(link("b"), link("c")))),
            mapOf("contentResponse" to mapOf("content" to listOf(link("d")))),
        )
        // A USER publisher; the assertions expect the sender's name and initials to come from
        // contactResponse.
        net.backend.featuredPosts += mapOf(
            "id" to "post-1", "title" to "Hello", "publisher" to mapOf("type" to "USER"),
            "contactResponse" to mapOf("id" to "u-1", "displayName" to "Ada Lovelace", "displayNameInitials" to "AL"),
            "page" to mapOf("name" to "Engineering", "initials" to "EN"),
        )
        // Only "new" carries views and a wide teaser image, and the trending assertion expects the
        // image url built from that image's senderId and id.
        net.backend.blogArticles += listOf(article("old", 1L), article("new", 2L) + mapOf("views" to 9,
            "teaserImageWide" to mapOf("id" to "img-1", "senderId" to "blog-1")))

        model.loadDashboardSections()
        // All four loads finish asynchronously, so asserting before every state holds data would
        // read null.
        net.waitFor { listOf(model.launchpadState, model.featuredPostsState, model.recentContentState, model.trendingArticlesState).all { it.value.data != null } }

        assertEquals(listOf("a", "b", "c"), model.launchpadState.value.data!!.contentResponse.content.map { it.link.title })
        val post = model.featuredPostsState.value.data!!.single()
        assertEquals(listOf("AL", "Ada Lovelace"), listOf(post.senderNameInitials, post.senderName))
        val articles = model.recentContentState.value.data!!
        // Newest publishDate first: "new" (2) before "old" (1).
        assertEquals(listOf("new", "old"), articles.map { it.id })
        // Initials AL are derived from the lowercase sender name "ada lovelace", and appId from
        // appTarget's params id.
        assertEquals(listOf("AL", "app-1"), listOf(articles[0].senderNameInitials, articles[0].news.appId))
        val trending = model.trendingArticlesState.value.data!!.first()
        assertEquals(listOf("new", "/web/senders/blog-1/documents/img-1"), listOf(trending.news.id, trending.imageUrl))
        // Compared with the section order 6, 4, 2, 3 here, the empty-answer test below expects 6
        // and 4 to be gone.
        assertEquals(listOf(6, 4, 2, 3), model.dashboardSections.value.map { it.id })
    }

    @Test
    fun emptyAnswersDropOnlyTheirOwnSections() {
        // An empty launchpad answer and no featured posts; only sections 2 and 3 should remain,
        // with trending still filled.
        net.backend.launchpad += mapOf("contentResponse" to mapOf("content" to emptyList<Any>()))
        net.backend.blogArticles += article("a", 1L)

        model.loadDashboardSections()

        net.waitFor { model.dashboardSections.value.map { it.id } == listOf(2, 3) && model.trendingArticlesState.value.data != null }
    }

    @Test
    fun timeOffShowsTheBalanceAndTheSoonestOpenAbsence() {
        val now = System.currentTimeMillis()
        val day = 86_400_000L
        net.backend.hrIntegrated = true
        net.backend.timeOffBalance = 1.5
        // The past absence and the cancelled one a day ahead are passed over; the lowercase
        // "approved" one three days ahead is sooner than the one five days ahead, so its 0.5
        // amount fills the description.
        net.backend.absences += listOf(
            mapOf("startTime" to now - 9 * day, "endTime" to now - 8 * day, "amount" to 1.0, "status" to "APPROVED"),
            mapOf("startTime" to now + day, "endTime" to now + 2 * day, "amount" to 1.0, "status" to "CANCELLED"),
            mapOf("startTime" to now + 5 * day, "endTime" to now + 6 * day, "amount" to 2.0, "status" to "Requested"),
            mapOf("startTime" to now + 3 * day, "endTime" to now + 4 * day, "amount" to 0.5, "status" to "approved"),
        )

        // loadTimeOffSummary suspends; runBlocking ensures timeoffState is set before it is read.
        runBlocking { model.loadTimeOffSummary() }

        val timeOff = model.timeoffState.value.data!!
        assertEquals(listOf("0.5 day requested", "1", "day", "Paid leave left this year"),
            listOf(timeOff.absenceDescription, timeOff.dayoffBalance, timeOff.dayoffBalanceDescription, timeOff.dayoffDescription))
    }

    @Test
    fun failedCallsDropTheArticleSectionsAndKeepTheLaunchpad() {
        // Makes the backend fail the dashboard calls.
        net.backend.maintenance = true
        // Raised first, so that waiting for false proves the failed load cleared the flag.
        model.sectionLoadingState.value = true

        model.loadDashboardSections()

        net.waitFor { model.dashboardSections.value.map { it.id } == listOf(6) && model.sectionLoadingState.value == false }
    }
}
