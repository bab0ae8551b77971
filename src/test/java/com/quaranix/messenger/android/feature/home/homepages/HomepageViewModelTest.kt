/*
 * Exercises the homepage view model against the fixture's backend. It covers landing page loads
 * and refreshes published through feedItems alongside the feedLoading flag, plus hero teasers,
 * sender lookups, and the widget toggle and option calls run as coroutines. Every model uses an
 * unconfined dispatcher and a saved state carrying the homepage id. Tests collect every emitted
 * Result, so the list size counts finished loads.
 */
package com.quaranix.messenger.android.feature.home.homepages

import androidx.lifecycle.SavedStateHandle
import app.network.NetworkFixture
import app.homepage.SenderItemLoadCoroutine
import app.homepage.WidgetOptionSubmitCoroutine
import app.homepage.WidgetToggleCoroutine
import base.FeatureManager
import ig.WidgetRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import repository.AnalyticsEventRepository
import translations.TranslationsRepository
import yf.HomepageRepository

@RunWith(RobolectricTestRunner::class)
class HomepageViewModelTest {

    /**
     * JUnit creates a new test instance for each test, so every test starts with a fresh fixture
     * signed in at construction.
     */
    private val net = NetworkFixture().apply { useApiContext(); signInWithCode() }

    @After
    fun stop() = net.stop()

    /**
     * The id is handed in under "homepageId"; an id the backend lacks, such as "missing", makes
     * the load fail.
     */
    private fun model(id: String) = HomepageViewModel(
        WidgetRepository(net.api), Dispatchers.Unconfined, TranslationsRepository(net.context.resources, { emptyMap() }),
        FeatureManager(net.prefs), AnalyticsEventRepository(), HomepageRepository(net.api),
        SavedStateHandle(mapOf("homepageId" to id)),
    )

    @Test
    fun aRefreshLoadsTheLandingPageAgainFromTheServer() {
        net.backend.putLandingPage(mapOf("id" to "lp1", "name" to "Welcome"))
        val model = model("lp1")
        val items = mutableListOf<Result<LandingPage>>()
        // observeForever needs no lifecycle owner; every emission is appended, so items.size
        // counts completed loads.
        model.feedItems.observeForever { items += it }

        model.loadLandingPage()
        net.waitFor { items.size == 1 && model.feedLoading.value == false }
        assertEquals(LandingPage("lp1", "Welcome"), items[0].getOrThrow())

        net.backend.putLandingPage(mapOf("id" to "lp1", "name" to "Hello again"))
        // The backend's page is replaced, so the second emission can only carry the new name if
        // the refresh really went back to the server.
        model.loadHomepageData()
        // Read right after the call returns and before the backend answers, so the flag must
        // already be raised synchronously.
        assertEquals(true, model.feedLoading.value)
        net.waitFor { items.size == 2 && model.feedLoading.value == false }
        assertEquals(LandingPage("lp1", "Hello again"), items[1].getOrThrow())
    }

    @Test
    fun theLandingPageComesWithItsWidgetsForTheScreensHolders() {
        net.backend.putLandingPage(mapOf("id" to "lp2", "name" to "Start",
            "widgets" to listOf(mapOf("id" to "x1", "key" to "callout", "settings" to mapOf("text" to "Read me first")))))
        val model = model("lp2")
        val items = mutableListOf<Result<LandingPage>>()
        model.feedItems.observeForever { items += it }

        model.loadLandingPage()
        net.waitFor { items.size == 1 && model.feedLoading.value == false }
        val widget = items[0].getOrThrow().widgets.single()
        assertEquals("callout", widget.key)
        assertTrue(widget.settings is com.quaranix.messenger.android.io.persistence.data.WidgetSettings.CalloutWidgetSettings)
    }

    @Test
    fun aPageTheServerDoesNotKnowEndsTheLoadWithAFailure() {
        val model = model("missing")
        val items = mutableListOf<Result<LandingPage>>()
        model.feedItems.observeForever { items += it }

        // Nothing is stored for "missing", so the single emission must be a failure, with loading
        // cleared.
        model.loadHomepageData()
        net.waitFor { items.isNotEmpty() && model.feedLoading.value == false }
        assertTrue(items.single().isFailure)
    }

    @Test
    fun aToggledWidgetOptionIsStoredOnTheServerAndAnUnknownWidgetChangesNothing() {
        // Options are keyed by widget id, then by user id; w1 starts with notify off.
        net.backend.widgetOptions["w1"] = mutableMapOf(net.userId to mutableMapOf("notify" to false))
        val model = model("lp1")

        runBlocking {
            WidgetToggleCoroutine(model, "w1", "notify", true)
            // w2 has no entry on the backend, and the assertion expects none to be created.
            WidgetToggleCoroutine(model, "w2", "notify", true)
        }

        assertEquals(mapOf(net.userId to mapOf("notify" to true)), net.backend.widgetOptions["w1"])
        assertEquals(null, net.backend.widgetOptions["w2"])
    }

    @Test
    fun theLandingPageLoadBringsItsHeroTeasersTopTeaserFirst() {
        net.backend.putLandingPage(mapOf("id" to "lp1", "name" to "Welcome"))
        // One top teaser and two teasers; the expected order is top, then a and b as listed.
        net.backend.heroTeasers["lp1"] = mapOf("topic" to mapOf("topTeaser" to mapOf("url" to "https://top"), "teasers" to listOf(mapOf("url" to "https://a"), mapOf("url" to "https://b"))))
        val model = model("lp1")

        model.loadLandingPage()
        net.waitFor { model.heroTeasers.value != null }
        assertEquals(listOf("https://top", "https://a", "https://b"), model.heroTeasers.value!!.map { it.url })
    }

    @Test
    fun aKnownSenderIsPublishedAndAnUnknownOneLeavesTheLastInPlace() {
        net.backend.senders["s1"] = mapOf("id" to "s1", "slug" to "news-page", "displayName" to "News")
        val model = model("lp1")

        runBlocking { SenderItemLoadCoroutine(model, "s1") }
        net.waitFor { model.senderItemData.value != null }
        // s2 is unknown; idling the main looper lets any update it posted land before the
        // assertion, which still expects s1's slug.
        runBlocking { SenderItemLoadCoroutine(model, "s2") }
        shadowOf(android.os.Looper.getMainLooper()).idle()

        assertEquals("news-page", model.senderItemData.value!!.slug)
    }

    @Test
    fun aChosenWidgetOptionValueIsStoredOnTheServerAndAnUnknownWidgetKeepsNone() {
        net.backend.widgetOptions["w1"] = mutableMapOf()
        val model = model("lp1")

        runBlocking {
            WidgetOptionSubmitCoroutine(model, "w1", "size", "large")
            WidgetOptionSubmitCoroutine(model, "w2", "size", "large")
        }

        // Stored values are keyed "widget/key"; only w1's value is expected, so the unknown w2
        // stores nothing.
        assertEquals(mapOf("w1/size" to "large"), net.backend.widgetValues.toMap())
    }
}
