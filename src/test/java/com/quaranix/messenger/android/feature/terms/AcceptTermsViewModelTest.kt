/*
 * Tests the terms view model against the backend of NetworkFixture. Rx runs on the trampoline
 * scheduler and all three coroutine contexts are Unconfined. Even so, the terms and errors arrive
 * asynchronously from the fixture, so the tests poll with await before asserting.
 */
package com.quaranix.messenger.android.feature.terms

import androidx.arch.core.executor.testing.InstantTaskExecutorRule
import app.network.NetworkFixture
import com.quaranix.messenger.android.io.model.receive.TermsResponse
import coroutines.CoroutineContextProvider
import io.reactivex.schedulers.Schedulers
import kotlinx.coroutines.Dispatchers
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import terms.TermsStep
import webview.WebViewUtils

@RunWith(RobolectricTestRunner::class)
class AcceptTermsViewModelTest {

    @get:Rule
    val instantTasks = InstantTaskExecutorRule()

    private val fixture = NetworkFixture()

    @After
    fun stop() = fixture.stop()

    private fun viewModel() = AcceptTermsViewModel(fixture.prefs, Schedulers.trampoline(), WebViewUtils(), fixture.api,
        fixture.errorHandler, CoroutineContextProvider(Dispatchers.Unconfined, Dispatchers.Unconfined, Dispatchers.Unconfined),
        fixture.context.resources)

    /**
     * Polls every 10 ms for up to 5000 ms, about 500 checks; on timeout it returns silently and
     * the assertion after it fails instead.
     */
    private fun await(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 5000
        while (!condition() && System.currentTimeMillis() < end) Thread.sleep(10)
    }

    @Test
    fun loadsTheServersTermsAndGoesBackToAcceptingWhenTermsBecomeRequired() {
        fixture.backend.terms = "<p>Be kind</p>"
        // Sign-in and the API context are set up before the model is built, since the model
        // requests the terms when it is created.
        fixture.useApiContext()
        fixture.signInWithCode()
        val model = viewModel()
        await { model.terms.value != TermsResponse.EMPTY }
        assertEquals("<p>Be kind</p>", model.terms.value!!.content)

        model.step.value = TermsStep.DECLINE_TERMS
        fixture.prefs.settings.getBoolean("system_wide_terms_required").set(true)
        // Setting the stored flag moves the step back to ACCEPT_TERMS at once, with no wait.
        assertEquals(TermsStep.ACCEPT_TERMS, model.step.value)
    }

    @Test
    fun aRefusedTermsCallKeepsTheEmptyTermsAndReportsTheError() {
        // With no sign-in and no API context, the terms request made on creation ends in an error.
        val model = viewModel()
        await { fixture.errorHandler.errors.value != null }
        assertEquals(TermsResponse.EMPTY, model.terms.value)
        assertNotNull(fixture.errorHandler.errors.value)
    }
}
