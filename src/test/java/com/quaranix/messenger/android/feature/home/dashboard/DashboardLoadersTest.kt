/*
 * Exercises DashboardViewModel with real repositories over an in-memory Room database and the
 * NetworkFixture's fake backend. Before each test the backend is signed in with a code and the
 * ACCESS_EVENTS permission is stored. The model is built lazily, on first use, so it is created
 * only after setUp has run. Tests seed communities, pages, subscriptions and events on the
 * backend, call loadDashboardSections or loadDashboardTexts, and poll the model's state until it
 * settles.
 */
package com.quaranix.messenger.android.feature.home.dashboard

import androidx.room.Room
import app.core.AnalyticsTracker
import app.event.details.EventRepository2
import app.message.repository.ContactRepository
import app.network.NetworkFixture
import app.persistence.dao.CommunityDaoImpl
import app.persistence.dao.ContactDao
import app.persistence.dao.PageDao
import base.FeatureManager
import com.mixpanel.android.mpmetrics.MixpanelAPI
import com.quaranix.messenger.android.io.persistence.CoyoMemoryDatabase
import com.quaranix.messenger.android.io.persistence.CoyoDatabase
import dashboard.loadDashboardTexts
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
import yf.PageRepository
import yf.StoriesRepository
import yf.TimeoffRepository

@RunWith(RobolectricTestRunner::class)
class DashboardLoadersTest {

    private val net = NetworkFixture()
    /**
     * The dashboard's database, separate from the one the contact repository uses.
     */
    private val db = Room.inMemoryDatabaseBuilder(net.context, CoyoMemoryDatabase::class.java).allowMainThreadQueries().build()
    // The events title is looked up slowly: the section loads launched before it answer first.
    private val translations = object : TranslationsRepository(net.context.resources, { emptyMap() }) {
        // Sleeps 1.5 seconds only when the upcoming-events string is looked up, and returns every
        // other string at once.
        override fun getString(res: Int, vararg args: Any) = super.getString(res, *args).also { if (res == com.quaranix.winside.engage.android.R.string.home_upcoming_events) Thread.sleep(1500) }
    }
    /**
     * Turns the pages and communities-overview sections on whatever the stored settings say.
     */
    private val features = object : FeatureManager(net.prefs) {
        override fun isPagesVisible() = true
        override fun isCommunitiesOverviewVisible() = true
    }
    /**
     * The contact repository gets its own in-memory database of the other schema, so contacts are
     * never stored in db.
     */
    private val contacts = ContactRepository(net.api).apply {
        contactDao = ContactDao(Room.inMemoryDatabaseBuilder(net.context, CoyoDatabase::class.java).allowMainThreadQueries().build())
    }

    private val model by lazy {
        DashboardViewModel(
            CommunityRepository(net.api, CommunityDaoImpl(db), net.errorHandler), PageRepository(net.api, net.prefs, net.errorHandler, PageDao(db)),
            NewsRepository(net.api, db.newsDao(), net.errorHandler), EventRepository2(net.api, db, translations), features, contacts,
            net.prefs, StoriesRepository(net.api), AnalyticsTracker(net.prefs, features, Dispatchers.Unconfined, MixpanelAPI()),
            LaunchpadRepository(net.api), translations, TokenRepository(), TimeoffRepository(net.api),
        )
    }

    @Before
    fun setUp() {
        // Order matters: the API context first, then the code sign-in, then the signed-in user id
        // copied into prefs.
        net.useApiContext()
        net.signInWithCode()
        net.prefs.setUserId(net.userId)
        // Stores ACCESS_EVENTS in the global permissions set.
        net.prefs.settings.getStringSet("global_permissions").set(setOf("ACCESS_EVENTS"))
    }

    @After
    fun tearDown() = net.stop()

    @Test
    fun myCommunitiesAndMyPagesHoldOnlyWhatTheUserJoinedOrFollows() {
        // Only the APPROVED membership is expected in the result; the INVITED community is left
        // out.
        net.backend.putCommunity("c-1", "one", "Joined", members = mapOf(net.userId to "APPROVED"))
        net.backend.putCommunity("c-2", "two", "Invited", members = mapOf(net.userId to "INVITED"))
        net.backend.putPage(mapOf("id" to "p-1", "displayName" to "Followed", "name" to "Followed"))
        net.backend.putPage(mapOf("id" to "p-2", "displayName" to "Other", "name" to "Other"))
        // Follows only p-1, through a page subscription for the user.
        runBlocking { net.api.addSubscription(net.userId, com.quaranix.messenger.android.io.persistence.data.Subscription("p-1", null, "page", net.userId)) }

        model.loadDashboardSections()
        // Waits until both sections have data, after which the suggested section is expected to
        // have stopped loading.
        net.waitFor { model.communitiesState.value.data != null && model.suggestedContentState.value.data != null }

        assertEquals(listOf("c-1"), model.communitiesState.value.data!!.map { it.id })
        assertEquals(listOf("p-1"), model.suggestedContentState.value.data!!.map { it.id })
        assertEquals(false, model.suggestedContentState.value.isLoading)
    }

    @Test
    fun upcomingEventsFillTheirSectionAndNoneDropsIt() {
        // Without articles the trending section drops out as well.
        model.loadDashboardSections()
        // With no events and no articles, only sections 1 and 0 remain, in that order.
        net.waitFor { model.dashboardSections.value.map { it.id } == listOf(1, 0) }

        net.backend.putEvent("e-1", "party", "Party", "2999-01-01T10:00:00", "2999-01-01T12:00:00")
        // Marks the user as attending e-1 before the sections are loaded again.
        runBlocking { net.api.updateEventStatus("e-1", com.quaranix.messenger.android.io.model.send.EventStatusRequest("ATTENDING")) }
        model.loadDashboardSections()

        // After the reload section 5 follows 1 and 0 and holds e-1; the slow events title does not
        // change this order.
        net.waitFor { model.eventsState.value.data?.map { it.id } == listOf("e-1") && model.dashboardSections.value.map { it.id } == listOf(1, 0, 5) }
    }

    @Test
    fun theGreetingUsesTheFirstWordOfTheStoredUsersName() {
        // Fetches the signed-in user's contact first so loadDashboardTexts finds a stored name to
        // take the first word from.
        runBlocking { contacts.fetch(net.userId); loadDashboardTexts(model) }
        assertEquals("Hello ada", model.translations.value.welcomeMessage)

        // An unknown user id has no stored contact, so the greeting becomes empty while the
        // no-pages title still loads.
        net.prefs.setUserId("unknown")
        runBlocking { loadDashboardTexts(model) }
        assertEquals(listOf("", "No pages yet"), listOf(model.translations.value.welcomeMessage, model.translations.value.noPagesTitle))
    }
}
