/*
 * Tests LaunchpadViewModel directly against the fixture's backend. The first two tests cover
 * loading: links from every category are merged and shown with the header, and a failing backend
 * leaves empty values once loading ends. The third test covers tracked clicks, read back from
 * mixpanel.flushed. Each test builds a new model with viewModel(), which starts loading without
 * being asked, so the tests poll loadingState and the header with net.waitFor.
 */
package com.quaranix.messenger.android.feature.launchpad

import app.core.AnalyticsTracker
import app.network.NetworkFixture
import base.FeatureManager
import com.mixpanel.android.mpmetrics.MixpanelAPI
import com.quaranix.messenger.android.io.model.receive.LaunchpadLink
import kotlinx.coroutines.Dispatchers
import launchpad.LaunchpadHeader
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import se.LaunchpadRepository
import translations.TranslationsRepository

@RunWith(RobolectricTestRunner::class)
class LaunchpadViewModelTest {

    private val net = NetworkFixture().apply { useApiContext(); signInWithCode() }
    private val mixpanel = MixpanelAPI()

    @After
    fun stop() = net.stop()

    private fun viewModel() = LaunchpadViewModel(Dispatchers.IO, LaunchpadRepository(net.api), net.prefs,
        AnalyticsTracker(net.prefs, FeatureManager(net.prefs), Dispatchers.Unconfined, mixpanel),
        TranslationsRepository(net.context.resources, { emptyMap() }))

    /**
     * The server's form of a link: a map that the backend serves as JSON.
     */
    private fun link(title: String, url: String) = mapOf("link" to mapOf("title" to title, "url" to url))

    private fun link(title: String) = LaunchpadLink().apply { this.title = title; url = "https://localhost/$title" }

    @Test
    fun everyCategorysLinksLoadOnceWithTheHeader() {
        // Both categories hold "b", and the expected list a, b, c holds it once, in the order
        // first seen.
        net.backend.launchpad += listOf(
            mapOf("contentResponse" to mapOf("content" to listOf(link("a", "https://localhost/a"), link("b", "https://localhost/b")))),
            mapOf("contentResponse" to mapOf("content" to listOf(link("b", "https://localhost/b"), link("c", "https://localhost/c")))),
        )
        net.backend.launchpadHeader = mapOf("title" to "Tools", "subtitle" to "All in one place")
        val model = viewModel()
        // Both conditions are waited for, so neither the links nor the header is read before the
        // model has set it.
        net.waitFor { model.loadingState.value == false && model.header.value.title.isNotEmpty() }
        assertEquals(listOf(link("a"), link("b"), link("c")), model.links.value)
        // The backend sent no third header field, so it stays empty.
        assertEquals(LaunchpadHeader("Tools", "All in one place", ""), model.header.value)
    }

    @Test
    fun aFailedLoadEndsLoadingWithNothingShown() {
        // A backend in maintenance makes the load fail, yet loadingState must still end as false.
        net.backend.maintenance = true
        val model = viewModel()
        net.waitFor { model.loadingState.value == false }
        assertEquals(emptyList<LaunchpadLink>(), model.links.value)
        assertEquals(LaunchpadHeader("", "", ""), model.header.value)
    }

    @Test
    fun aClickIsTrackedWithWhatTheLinkOpens() {
        // Set before the model is built, so the two clicks below reach mixpanel.flushed.
        net.prefs.settings.getBoolean("coyo_analytics_license_available").set(true)
        val model = viewModel()
        // Both links share the same blog path and differ only in host: localhost is the signed-in
        // backend's host, elsewhere.test is not.
        model.trackLaunchpadClick("Launchpad", LaunchpadLink().apply { url = "https://localhost/pages/p1/apps/blog/b1/view/a1" }, "News")
        model.trackLaunchpadClick("Launchpad", LaunchpadLink().apply { url = "https://elsewhere.test/pages/p1/apps/blog/b1/view/a1" }, "News")

        // Destructuring takes the first two flushed events, in the order the clicks were tracked.
        val (internal, external) = mixpanel.flushed.map { it.first to it.second!! }
        assertEquals("click_launchpad_link", internal.first)
        // The internal link's blog path gives "Blog article" with nativeSupport "true"; the
        // section and context values are the ones passed to trackLaunchpadClick.
        assertEquals(listOf("internal", "Blog article", "true", "News", "Launchpad"),
            listOf("source", "contentType", "nativeSupport", "sectionName", "context").map { internal.second.getString(it) })
        // The external link gets no content type and nativeSupport "false", even though its path
        // is a blog path.
        assertEquals(listOf("external", "", "false"), listOf("source", "contentType", "nativeSupport").map { external.second.getString(it) })
    }
}
