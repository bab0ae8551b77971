/*
 * Checks that NonNativeAppsViewModel takes its app from the SavedStateHandle's "nonNativeApp"
 * argument and its texts from a TranslationsRepository. One test loads a server override for the
 * button label through a NetworkFixture and expects it beside the bundled message. The other
 * passes no arguments and loads nothing, and expects a null app and the bundled button label.
 */
package com.quaranix.messenger.android.feature.apps

import androidx.lifecycle.SavedStateHandle
import app.base.NonNativeAppTranslationsUiModel
import app.network.NetworkFixture
import com.quaranix.messenger.android.io.model.receive.AppResponse
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import android.os.Looper
import translations.TranslationsRepository

@RunWith(RobolectricTestRunner::class)
class NonNativeAppsViewModelTest {

    private val net = NetworkFixture().apply { useApiContext(); signInWithCode() }

    @After
    fun stop() = net.stop()

    /**
     * The loader fetches a language's override list from the fixture's API and maps it to
     * key-value pairs. blockingFirst makes the fetch synchronous, and an empty body throws.
     */
    private fun translations() = TranslationsRepository(net.context.resources, { language ->
        net.api.getTranslations("/web/i18n/overrides/public/$language/translations").blockingFirst().body()!!
            .associate { it.key to it.value }
    })

    @Test
    fun theScreenTextsComeFromTheServersTranslationsAndTheAppFromTheArguments() {
        net.backend.putTranslation("en", "shared_non_native_app_button_label", "Im Browser öffnen")
        val repository = translations()
        var loaded = false
        repository.load(net.context.resources) { loaded = true }
        // Idles the main looper on every poll, so a load callback posted there can run and set
        // loaded.
        net.waitFor { shadowOf(Looper.getMainLooper()).idle(); loaded }

        val app = AppResponse(id = "a1", key = "forms")
        val model = NonNativeAppsViewModel(repository, SavedStateHandle(mapOf("nonNativeApp" to app)))
        // Idled before reading, so the view model's state already reflects the loaded
        // translations.
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(app, model.app)
        assertEquals(NonNativeAppTranslationsUiModel("Im Browser öffnen", "This app is not available in the mobile app yet."),
            model.state.value)
    }

    @Test
    fun withoutServerTextsTheBundledTextsAreShown() {
        val model = NonNativeAppsViewModel(translations(), SavedStateHandle())
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(null, model.app)
        assertEquals("Open in browser", model.state.value.buttonLabel)
    }
}
