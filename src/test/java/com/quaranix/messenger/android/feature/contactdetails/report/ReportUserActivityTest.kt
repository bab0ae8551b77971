/*
 * Checks on Robolectric that the report form's title-bar back arrow finishes the activity. The
 * signed-in network fixture supplies the API, context and preferences the view model is built
 * from, and the compose rule finds the arrow by its content description once the form is launched.
 */
package com.quaranix.messenger.android.feature.contactdetails.report

import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.performClick
import app.message.repository.ContactRepository
import app.network.NetworkFixture
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import translations.TranslationsRepository

@RunWith(RobolectricTestRunner::class)
class ReportUserActivityTest {

    private val net = NetworkFixture().apply { useApiContext(); signInWithCode() }

    @get:Rule
    val compose = createEmptyComposeRule()

    @After
    fun stop() = net.stop()

    @Test
    fun theTitleBarsBackArrowLeavesTheForm() {
        // The translations repository is given a provider that returns an empty map.
        val model = ReportUserViewModel(ContactRepository(net.api), TranslationsRepository(net.context.resources, { emptyMap() }), net.prefs)
        val activity = net.launchReportForm(model)
        compose.onNodeWithContentDescription("Go back").performClick()
        // Finishing can come after the click returns, so the fixture polls for it before the
        // assertion runs.
        net.waitFor { activity.isFinishing }
        assertTrue(activity.isFinishing)
    }
}
