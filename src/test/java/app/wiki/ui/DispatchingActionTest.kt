/*
 * Runs a real LaunchpadViewModel against the fake backend of NetworkFixture and invokes a
 * DispatchingAction for the first link twice. The first call is checked to turn its favourite flag
 * on and the second to turn it off again. The fixture is signed in when it is built and stopped
 * after each test.
 */
package app.wiki.ui

import app.core.AnalyticsTracker
import app.network.NetworkFixture
import base.FeatureManager
import com.mixpanel.android.mpmetrics.MixpanelAPI
import com.quaranix.messenger.android.feature.launchpad.LaunchpadViewModel
import kotlinx.coroutines.Dispatchers
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import se.LaunchpadRepository
import translations.TranslationsRepository

@RunWith(RobolectricTestRunner::class)
class DispatchingActionTest {
    /**
     * The fixture switches to the API context and signs in before the view model is created below.
     */
    private val net = NetworkFixture().apply { useApiContext(); signInWithCode() }

    @After
    fun stop() = net.stop()

    @Test
    fun theLaunchpadStarFlipsTheLinksFavourite() {
        // Seeds the backend's launchpad response with two links, a and b, neither marked as a
        // favourite.
        net.backend.launchpad += mapOf("contentResponse" to mapOf("content" to listOf(
            mapOf("link" to mapOf("title" to "a", "url" to "https://localhost/a")),
            mapOf("link" to mapOf("title" to "b", "url" to "https://localhost/b")))))
        val model = LaunchpadViewModel(Dispatchers.IO, LaunchpadRepository(net.api), net.prefs,
            AnalyticsTracker(net.prefs, FeatureManager(net.prefs), Dispatchers.Unconfined, MixpanelAPI()),
            TranslationsRepository(net.context.resources, { emptyMap() }))
        // The model loads on Dispatchers.IO, so the test polls until both links have arrived.
        net.waitFor { model.links.value.size == 2 }

        // The action is invoked as a function; the link is taken from the current list.
        DispatchingAction(25, model, model.links.value[0])()
        net.waitFor { model.links.value.size == 2 && model.links.value[0].favorite }
        // Only the first link changes; the second stays unfavoured.
        assertEquals(listOf(true, false), model.links.value.map { it.favorite })
        // Reads the first link again from the list refreshed by the previous toggle, so the action
        // sees its current favourite state.
        DispatchingAction(25, model, model.links.value[0])()
        net.waitFor { model.links.value.size == 2 && !model.links.value[0].favorite }
    }
}
