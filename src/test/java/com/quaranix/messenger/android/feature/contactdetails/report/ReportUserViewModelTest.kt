/*
 * Tests the report view model on Robolectric against the network fixture's backend. It covers how
 * the form's texts switch between reporting and blocking, that a submitted report reaches the
 * backend and finishes the screen, and that a failed send keeps the form ready for another try.
 * Each test builds its model through viewModel(), which targets one user added to the backend.
 * launchReportForm hands that model to a real activity before the activity is set up.
 */
package com.quaranix.messenger.android.feature.contactdetails.report

import android.content.Intent
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.CreationExtras
import app.message.repository.ContactRepository
import app.network.NetworkFixture
import kotlin.reflect.KClass
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import report.ReportUserResult
import translations.TranslationsRepository

@RunWith(RobolectricTestRunner::class)
class ReportUserViewModelTest {

    private val net = NetworkFixture().apply { useApiContext(); signInWithCode() }

    @After
    fun stop() = net.stop()

    /**
     * Property initializers run in order, so this user is added after net has signed in; its id is
     * the one every report here targets.
     */
    private val reported = net.backend.addUser("mallory", "secret")

    private fun viewModel() = ReportUserViewModel(ContactRepository(net.api), TranslationsRepository(net.context.resources, { emptyMap() }), net.prefs)
        .apply { userId = reported }

    @Test
    fun theFormReadsAsAReportOrABlock() {
        val model = viewModel()
        model.reportUserOrPost = true
        // prepareReport suspends, so runBlocking waits until state is filled before the texts are
        // read; the same model is prepared again after the flag flips.
        runBlocking { model.prepareReport() }
        assertEquals(listOf("Report", "Report this user", "Submit"), model.state.value.content.let { listOf(it.title, it.headline, it.buttonText) })
        model.reportUserOrPost = false
        runBlocking { model.prepareReport() }
        assertEquals(listOf("Block", "Block this user", "Block"), model.state.value.content.let { listOf(it.title, it.headline, it.buttonText) })
    }

    @Test
    fun aSentReportIsStoredAndClosesTheScreen() {
        val model = viewModel()
        val activity = net.launchReportForm(model)

        model.onMessageChange("He keeps spamming")
        model.submit()
        net.waitFor { activity.isFinishing }
        assertEquals(ReportUserResult.ReportSubmitted, model.state.value.result)
        // Exactly one report is recorded, carrying the typed message and the fixture's signed-in
        // user as author.
        assertEquals(listOf(mapOf("action" to "REPORT", "userId" to reported, "message" to "He keeps spamming", "author" to net.userId)), net.backend.reports)
    }

    @Test
    fun aFailedSendLeavesTheFormToBeSentAgain() {
        val model = viewModel()
        model.onMessageChange("He keeps spamming")
        // While the backend is in maintenance the send fails: the result stays InitialState and
        // nothing is recorded. The second call on the same model, with its message still set, then
        // succeeds.
        net.backend.maintenance = true
        runBlocking { model.submitReport() }
        assertEquals(ReportUserResult.InitialState, model.state.value.result)
        assertTrue(net.backend.reports.isEmpty())
        net.backend.maintenance = false
        runBlocking { model.submitReport() }
        assertEquals(ReportUserResult.ReportSubmitted, model.state.value.result)
    }
}

/** The report screen on [model], once its texts are read. */
internal fun NetworkFixture.launchReportForm(model: ReportUserViewModel): ReportUserActivity {
    // The activity is only built here, not created, so its view model store can be filled before
    // setup.
    val controller = Robolectric.buildActivity(ReportUserActivity::class.java, Intent().putExtra("reportUserOrPost", true).putExtra("userId", model.userId))
    // Asking the store for the class through a factory that returns the given model stores that
    // instance under the class's default key, where a later lookup of the same class finds it.
    ViewModelProvider.create(controller.get().viewModelStore, object : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: KClass<T>, extras: CreationExtras): T = model as T
    })[ReportUserViewModel::class]
    val activity = controller.setup().get()
    // Returns only once the form shows its report title, so callers act on loaded texts.
    waitFor { model.state.value.content.title == "Report" }
    return activity
}
