/*
 * Runs the session check worker through the app's class-name-keyed worker factory and checks its
 * three outcomes. A held session is refreshed and the run succeeds. A refused refresh token signs
 * the user out, fails, and opens onboarding on a cleared task. A server in maintenance asks for a
 * retry and leaves the session alone. The sign-out use case comes from the application's
 * component, so its effect is read from that graph's stored session and not from the fixture's
 * preferences.
 */
package com.quaranix.messenger.android.io.network

import androidx.work.ListenableWorker
import androidx.work.WorkerFactory
import androidx.work.testing.TestWorkerBuilder
import app.di.MediaCacheProvider
import app.di.WorkerAssistedFactory
import app.network.NetworkFixture
import androidx.test.core.app.ApplicationProvider
import app.di2.AppComponent2
import com.quaranix.messenger.android.CoyoApplication
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.Executors
import javax.inject.Provider
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SessionCheckWorkerTest {
    private val net = NetworkFixture()
    /**
     * The running application's component, cast to AppComponent2 to reach its sign-out use case
     * and its stored preferences.
     */
    private val graph = ApplicationProvider.getApplicationContext<CoyoApplication>().component as AppComponent2

    @After
    fun stop() = net.stop()

    /** The worker as WorkManager makes it: through the app's worker factory. */
    private fun runCheck(): ListenableWorker.Result {
        // Maps the worker class name to a provider of an assisted factory, which is the same
        // lookup by class name that WorkManager performs.
        val factory: WorkerFactory = MediaCacheProvider(mapOf(SessionCheckWorker::class.java.name to Provider {
            WorkerAssistedFactory { context, params ->
                SessionCheckWorker(context, params, net.prefs, AppComponent2.createLogoutUseCase(graph), net.onboardApi, Schedulers.io())
            }
        }))
        val worker = TestWorkerBuilder.from(net.context, SessionCheckWorker::class.java, Executors.newSingleThreadExecutor())
            .setWorkerFactory(factory).build()
        // Off the main thread, as WorkManager runs it: the sign-out empties the memory database.
        return Executors.newSingleThreadExecutor().submit(worker::doWork).get()
    }

    @Test
    fun aHeldTokenSessionSucceedsWithNewTokens() {
        net.useApiContext()
        net.signInWithCode()
        // The token is kept so the test can show that the check replaced it.
        val before = net.prefs.getRefreshToken()

        assertEquals(ListenableWorker.Result.success(), runCheck())
        assertTrue(net.prefs.isLoggedIn())
        assertNotEquals(before, net.prefs.getRefreshToken())
    }

    @Test
    fun aRefusedSessionSignsTheUserOutFailsAndOpensTheStartScreen() {
        net.useApiContext()
        net.signInWithCode()
        // The backend refuses this token.
        net.prefs.setRefreshToken("revoked")
        // The graph's sign-out clears the graph's stored session.
        graph.sharedPrefsStorage.get().setLoggedIn(true)

        assertEquals(ListenableWorker.Result.failure(), runCheck())
        assertFalse(graph.sharedPrefsStorage.get().isLoggedIn())
        val start = org.robolectric.Shadows.shadowOf(net.context as android.app.Application).nextStartedActivity
        assertEquals(com.quaranix.messenger.android.feature.onboard.OnBoardingActivity::class.java.name, start.component!!.className)
        // FLAG_ACTIVITY_CLEAR_TASK must be set, so the onboarding screen starts on a cleared task.
        assertTrue(start.flags and android.content.Intent.FLAG_ACTIVITY_CLEAR_TASK != 0)
    }

    @Test
    fun aServerInMaintenanceIsRetriedAndKeepsTheSession() {
        net.prefs.setLoggedIn(true)
        net.backend.maintenance = true

        // Maintenance gives retry rather than failure, and the user stays logged in.
        assertEquals(ListenableWorker.Result.retry(), runCheck())
        assertTrue(net.prefs.isLoggedIn())
    }
}
