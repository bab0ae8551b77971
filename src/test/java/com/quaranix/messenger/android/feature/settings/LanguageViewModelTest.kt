/*
 * Tests the language view model against the fixture's backend, with Dispatchers.Unconfined and
 * InstantTaskExecutorRule making coroutine and LiveData work run on the calling thread, so results
 * can be checked straight after each call. One test reads the offered languages with the stored
 * one selected and then changes to EN; the other asks for a language the server does not offer.
 */
package com.quaranix.messenger.android.feature.settings

import androidx.arch.core.executor.testing.InstantTaskExecutorRule
import app.network.NetworkFixture
import ig.InvalidationTracker
import ig.SettingsRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import settings.updateLanguage
import translations.TranslationsRepository

@RunWith(RobolectricTestRunner::class)
class LanguageViewModelTest {

    /**
     * Makes architecture components run their tasks at once on the test thread instead of posting
     * them to a main thread.
     */
    @get:Rule
    val instantTasks = InstantTaskExecutorRule()

    private val fixture = NetworkFixture()
    private val tracker = InvalidationTracker()
    /**
     * Built once per test instance, with no downloaded translations.
     */
    private val model = LanguageViewModel(fixture.context, Dispatchers.Unconfined, fixture.prefs,
        SettingsRepository(fixture.api, fixture.prefs), fixture.errorHandler, tracker,
        TranslationsRepository(fixture.context.resources, { emptyMap() }))

    @After
    fun stop() = fixture.stop()

    @Test
    fun listsTheOfferedLanguagesWithTheStoredOneSelectedAndChangesIt() = runBlocking {
        fixture.useApiContext()
        fixture.signInWithCode()
        fixture.prefs.setUserId(fixture.userId)
        fixture.prefs.settings.getString("key_content_language").set("DE")

        val languages = model.settingsRepository.getContentLanguages()
        // The server offers EN and DE, in that order; DE is selected because it is the stored
        // content language.
        assertEquals(listOf("EN" to false, "DE" to true), languages.map { it.language to it.selected })

        model.updateLanguage("EN")
        // All three flags are true only after the server has accepted EN.
        assertTrue(tracker.refreshRequested.value!! && tracker.reloadRequested.value!! && tracker.resetRequested.value!!)
    }

    @Test
    fun aLanguageTheServerDoesNotOfferChangesNothing() = runBlocking {
        fixture.useApiContext()
        fixture.signInWithCode()
        fixture.prefs.setUserId(fixture.userId)
        // FR is not offered by the fixture's server.
        model.updateLanguage("FR")
        // The flag was never set, so it is still null rather than false.
        assertNull(tracker.refreshRequested.value)
    }
}
