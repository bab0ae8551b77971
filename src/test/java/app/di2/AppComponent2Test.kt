/*
 * Builds an AppComponent2 graph the way the application does and checks that its bindings resolve,
 * are shared where expected, and feed the static factories. The second test uses the application's
 * own graph with a Backend started locally to show that translations are loaded from the server.
 */
package app.di2

import android.app.Application
import app.suppliers.EventPager
import androidx.test.core.app.ApplicationProvider
import androidx.work.testing.WorkManagerTestInitHelper
import com.bumptech.glide.RequestManager
import com.quaranix.messenger.android.io.api.CoyoApiInterface
import errors.ErrorHandler
import logout.LogoutUseCase
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import sync.MessagesSyncerFactory
import translations.TranslationsRepository

@RunWith(RobolectricTestRunner::class)
class AppComponent2Test {
    private val app = ApplicationProvider.getApplicationContext<Application>()

    /** A fresh graph as the Application builds it. */
    private fun graph() = EventPager(app, 29).get() as AppComponent2

    @Test
    fun bindingsResolveWithoutCyclesAndAreShared() {
        // The test WorkManager is set up before the graph is built, so any binding that asks for
        // WorkManager finds it.
        WorkManagerTestInitHelper.initializeTestWorkManager(app)
        val graph = graph()
        val errorHandler = graph.errorHandler.get()
        assertTrue(errorHandler is ErrorHandler)
        // A second get returns the same instance, so this binding is held once per graph.
        assertSame(errorHandler, graph.errorHandler.get())
        assertTrue(graph.translationsRepository.get() is TranslationsRepository)
        val api = graph.coyoApiInterface.get() as CoyoApiInterface
        val syncers = graph.provider46.get() as MessagesSyncerFactory
        // The syncer factory holds the very API instance the graph hands out, so both come from
        // one binding.
        assertSame(api, syncers.api)
        assertTrue(graph.provider82.get() is RequestManager)
        assertTrue(AppComponent2.createLogoutUseCase(graph) is LogoutUseCase)
        assertTrue(AppComponent2.createContactRepository(graph) is app.message.repository.ContactRepository)
    }

    @Test
    fun theAppsTextsComeFromTheBackend() {
        val coyoApp = ApplicationProvider.getApplicationContext<com.quaranix.messenger.android.CoyoApplication>()
        // The server is stopped in finally even if loading times out.
        val server = backend.Backend().start()
        try {
            server.putTranslation("en", "welcome_title", "Hello from the server")
            // Pointing the domain at the backend's host makes the repository's requests reach it.
            coyoApp.sharedPrefsStorage.setDomain(backend.Backend.HOST)
            val translations = (coyoApp.component as AppComponent2).translationsRepository.get() as TranslationsRepository
            var ready = false
            translations.load(coyoApp.resources) { ready = true }
            val end = System.currentTimeMillis() + 10_000
            // The main looper is idled each round so work posted there can reach the callback.
            // After 10 seconds the loop ends and the assertion below reports the failure instead
            // of hanging.
            while (!ready && System.currentTimeMillis() < end) {
                org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle()
                Thread.sleep(20)
            }
            org.junit.Assert.assertEquals("Hello from the server", translations.getTranslation("welcome_title"))
        } finally {
            server.stop()
        }
    }
}
