/*
 * Drives the launchpad screen through Compose under Robolectric, against a backend that serves one
 * header and one link category. The activity injector is set in init, before the compose rule
 * launches the activity, and it is cleared in stop. The injector gives the screen the fixture's
 * prefs, an image loader and a view model built on the fixture's api and this test's MixpanelAPI.
 * Tracked events are read back from mixpanel.flushed, and the link the screen opens is read back
 * from the activity's shadow.
 */
package com.quaranix.messenger.android.feature.launchpad

import android.content.Intent
import androidx.compose.ui.test.junit4.v2.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.CreationExtras
import app.base.ActivityInjector
import app.base.BaseActivity
import app.core.AnalyticsTracker
import app.core.BaseUrlResolver
import app.network.NetworkFixture
import base.FeatureManager
import com.bumptech.glide.Glide
import com.mixpanel.android.mpmetrics.MixpanelAPI
import imagecache.ImageLoader
import kotlin.reflect.KClass
import kotlinx.coroutines.Dispatchers
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import se.LaunchpadRepository
import translations.TranslationsRepository

@RunWith(RobolectricTestRunner::class)
class LaunchpadActivityTest {

    private val net = NetworkFixture().apply {
        useApiContext()
        signInWithCode()
        // With the analytics license flag on, the events the test asserts on appear in
        // mixpanel.flushed.
        prefs.settings.getBoolean("coyo_analytics_license_available").set(true)
        // Starts as true; the first test checks that showing the screen has turned it to false.
        prefs.settings.getBoolean("launchpad_animation").set(true)
        backend.launchpadHeader = mapOf("title" to "Tools")
        // The link's pages/…/apps/blog/…/view/… path is what the tracked click reports as the
        // content type "Blog article".
        backend.launchpad += mapOf("contentResponse" to mapOf("content" to listOf(
            mapOf("link" to mapOf("title" to "Handbook", "url" to "https://localhost/pages/hr/apps/blog/b1/view/a1")))))
    }
    private val mixpanel = MixpanelAPI()

    init {
        // The injector runs for the activity the rule launches; the cast gives access to the
        // launchpad-only baseUrlResolver field.
        BaseActivity.injector = ActivityInjector { activity, _ ->
            activity.appPreferences = net.prefs
            (activity as LaunchpadActivity).baseUrlResolver = BaseUrlResolver(activity, net.prefs)
            // The trailing lambda hands its argument back unchanged.
            activity.imageLoader = ImageLoader(activity, Glide.with(activity)) { it }
            // The factory builds the view model from the fixture and this test's mixpanel.
            // Indexing by class stores it in the activity's viewModelStore, where a later request
            // for the same class returns this instance.
            ViewModelProvider.create(activity.viewModelStore, object : ViewModelProvider.Factory {
                // The cast to the generic T cannot be checked, so the warning is suppressed.
                @Suppress("UNCHECKED_CAST")
                override fun <T : ViewModel> create(modelClass: KClass<T>, extras: CreationExtras): T =
                    LaunchpadViewModel(Dispatchers.IO, LaunchpadRepository(net.api), net.prefs,
                        AnalyticsTracker(net.prefs, FeatureManager(net.prefs), Dispatchers.Unconfined, mixpanel),
                        TranslationsRepository(net.context.resources, { emptyMap() })) as T
            })[LaunchpadViewModel::class]
        }
    }

    @get:Rule
    val compose = createAndroidComposeRule<LaunchpadActivity>()

    @After
    fun stop() {
        BaseActivity.injector = null
        net.stop()
    }

    @Test
    fun theHeaderAndLinksShowAndATappedLinkIsTrackedAndOpened() {
        // runCatching turns a failed assertExists into false, so waitUntil polls for up to 10
        // seconds instead of failing at the first try.
        compose.waitUntil(10_000) { runCatching { compose.onNodeWithText("Handbook").assertExists() }.isSuccess }
        compose.waitUntil(10_000) { runCatching { compose.onNodeWithText("Tools").assertExists() }.isSuccess }
        // Once the header and link are shown, the animation flag has been cleared.
        assertEquals(false, net.prefs.settings.getBoolean("launchpad_animation").get())
        // single fails when there is no change_state event or more than one.
        assertEquals("Launchpad", mixpanel.flushed.single { it.first == "change_state" }.second!!.getString("stateName"))

        compose.onNodeWithText("Handbook").performClick()
        // The shadow records the intent started by the click, so no browser is needed.
        val opened = shadowOf(compose.activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, opened.action)
        assertEquals("https://localhost/pages/hr/apps/blog/b1/view/a1", opened.dataString)
        // The click event is tracked in addition to opening the link.
        assertEquals("Blog article", mixpanel.flushed.single { it.first == "click_launchpad_link" }.second!!.getString("contentType"))
    }

    @Test
    fun theBackArrowLeavesTheLaunchpad() {
        compose.waitUntil(10_000) { runCatching { compose.onNodeWithText("Tools").assertExists() }.isSuccess }
        compose.onNodeWithContentDescription("Go back").performClick()
        // isFinishing is true once the back arrow has finished the activity.
        assertTrue(compose.activity.isFinishing)
    }
}
