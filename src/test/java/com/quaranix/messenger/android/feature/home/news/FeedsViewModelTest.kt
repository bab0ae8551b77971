/*
 * Checks which tabs FeedsViewModel builds from the apps list the fake backend serves. The result
 * depends on the feed type and sender in its SavedStateHandle and on FeatureManager. Each test
 * seeds net.backend.apps or its maintenance flag, builds a model with viewModel and waits until
 * feedItems has a value. It then compares keys or ids and hasEnoughItems.
 */
package com.quaranix.messenger.android.feature.home.news

import androidx.lifecycle.SavedStateHandle
import app.core.AnalyticsTracker
import app.network.NetworkFixture
import app.news.PageType
import base.FeatureManager
import com.mixpanel.android.mpmetrics.MixpanelAPI
import com.quaranix.messenger.android.io.model.receive.AppResponse
import kotlinx.coroutines.Dispatchers
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import repository.AppsRepository
import translations.TranslationsRepository
import yf.HomepageRepository

@RunWith(RobolectricTestRunner::class)
class FeedsViewModelTest {

    private val net = NetworkFixture().apply { useApiContext(); signInWithCode() }

    @After
    fun stop() = net.stop()

    /**
     * state becomes the SavedStateHandle, so an empty map gives the home feed. A replaced features
     * object switches flags and also goes to AnalyticsTracker.
     */
    private fun viewModel(state: Map<String, Any?>, features: FeatureManager = FeatureManager(net.prefs)) = FeedsViewModel(
        features, Dispatchers.IO, HomepageRepository(net.api), AppsRepository(net.api),
        TranslationsRepository(net.context.resources, { emptyMap() }),
        AnalyticsTracker(net.prefs, features, Dispatchers.Unconfined, MixpanelAPI()), SavedStateHandle(state),
    )

    /**
     * Builds an active backend app; homepage puts it on the home feed.
     */
    private fun app(id: String, key: String, senderId: String, homepage: Boolean = false) =
        mapOf("id" to id, "key" to key, "senderId" to senderId, "active" to true, "homepage" to homepage)

    @Test
    fun theHomeTabsAreTheServersHomepageAppsAndASendersAppsItsOwn() {
        // a1 and a2 are homepage apps of "home"; a3 and a4 belong to sender p1.
        net.backend.apps += listOf(app("a1", "timeline", "home", true), app("a2", "blog", "home", true),
            app("a3", "wiki", "p1"), app("a4", "content", "p1"))
        val home = viewModel(emptyMap())
        net.waitFor { home.feedItems.value != null }
        // Home lists only the homepage apps, in backend order.
        assertEquals(listOf("timeline", "blog"), home.feedItems.value!!.map { it.key })
        assertEquals(true, home.hasEnoughItems.value)

        // For onboarding with appId a3, the tabs are a3 and a4, the apps of the same sender.
        val onboarding = viewModel(mapOf("feedType" to PageType.BROWSER_ONBOARDING, "appId" to "a3"))
        net.waitFor { onboarding.feedItems.value != null }
        assertEquals(listOf("a3", "a4"), onboarding.feedItems.value!!.map { it.id })
    }

    @Test
    fun aProfileWithoutTimelineHasOnlyItsProfileTab() {
        // Overrides one flag so the timeline counts as disabled.
        val features = object : FeatureManager(net.prefs) {
            override fun isTimelineDisabled() = true
        }
        val model = viewModel(mapOf("feedType" to PageType.USER_PROFILE, "senderId" to "u1"), features)
        net.waitFor { model.feedItems.value != null }
        // The single tab is a user_profile app for u1 made by the model, and with it
        // hasEnoughItems is false.
        assertEquals(listOf(AppResponse(key = "user_profile", active = true, senderId = "u1")), model.feedItems.value)
        assertEquals(false, model.hasEnoughItems.value)
    }

    @Test
    fun anAnswerThatCannotBeReadGivesTheHomeNoTabs() {
        // An app id that is no text: the client cannot read the answer.
        net.backend.apps += mapOf("id" to listOf("a1"), "key" to "timeline", "senderId" to "home", "active" to true, "homepage" to true)
        val model = viewModel(emptyMap())
        net.waitFor { model.feedItems.value != null }
        // An answer that cannot be read still gives feedItems an empty list, not a missing value.
        assertEquals(emptyList<AppResponse>(), model.feedItems.value)
    }

    @Test
    fun withoutAnAnswerTheHomeHasNoTabs() {
        // In maintenance the backend gives no usable answer, and feedItems again becomes an empty
        // list.
        net.backend.maintenance = true
        val model = viewModel(emptyMap())
        net.waitFor { model.feedItems.value != null }
        assertEquals(emptyList<AppResponse>(), model.feedItems.value)
        assertEquals(false, model.hasEnoughItems.value)
    }
}
