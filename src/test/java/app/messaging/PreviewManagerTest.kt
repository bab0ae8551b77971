/*
 * Drives PreviewManager against the backend through the network fixture. Formats fetched by
 * refresh are persisted in the fixture's prefs, so a new manager can read them while the server is
 * down. A failed refresh keeps what was stored. Status reads either return a status, fail with the
 * server's code, or retry while the preview is processing. Every test sets the api context and
 * signs in first, and InstantTaskExecutorRule runs LiveData work synchronously.
 */
package app.messaging

import androidx.arch.core.executor.testing.InstantTaskExecutorRule
import app.network.NetworkFixture
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.fail
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import retrofit2.HttpException
import services.WebSocketServiceStarter

@RunWith(RobolectricTestRunner::class)
class PreviewManagerTest {

    @get:Rule
    val instantTasks = InstantTaskExecutorRule()

    private val fixture = NetworkFixture()

    @After
    fun stop() = fixture.stop()

    /**
     * Each call builds a new manager on the same prefs, which lets the tests check what was
     * persisted rather than what one instance holds.
     */
    private fun manager() = PreviewManager(fixture.context, fixture.api, fixture.prefs, Dispatchers.IO, fixture.errorHandler, WebSocketServiceStarter())

    @Test
    fun fetchedFormatsAreStoredSoALaterManagerReadsThemWithoutTheServer() = runBlocking {
        fixture.useApiContext()
        fixture.signInWithCode()
        fixture.backend.previewFormats = mapOf("application/pdf" to listOf("png", "jpg"))
        manager().refresh()
        // Maintenance mode makes later server calls fail, so the second manager's result can only
        // come from the stored formats.
        fixture.backend.maintenance = true

        assertEquals(listOf("png", "jpg"), manager().loadSupportedPreviews()["application/pdf"])
    }

    @Test
    fun failedRefreshKeepsTheStoredFormats() = runBlocking {
        fixture.useApiContext()
        fixture.signInWithCode()
        fixture.backend.previewFormats = mapOf("image/heic" to listOf("jpg"))
        val manager = manager()
        manager.refresh()
        // The server now offers nothing and fails; after the second refresh, both the live
        // manager's formats and a new manager's loadFormats must still hold the heic entry.
        fixture.backend.previewFormats = emptyMap()
        fixture.backend.maintenance = true

        manager.refresh()

        assertEquals(mapOf("image/heic" to listOf("jpg")), manager.formats)
        assertEquals(mapOf("image/heic" to listOf("jpg")), manager().loadFormats())
    }

    @Test
    fun previewStatusIsReadAndAFailedReadReachesTheErrorHandler() = runBlocking {
        fixture.useApiContext()
        fixture.signInWithCode()
        // Registers channel c1 with the signed-in user as a member, and a SUCCESS status for
        // message m1 in it.
        fixture.backend.putChannel(mapOf("id" to "c1", "updatedId" to 1, "members" to listOf(mapOf("contact" to mapOf("id" to fixture.userId)))))
        fixture.backend.putPreviewStatus("c1", "m1", "SUCCESS")
        val manager = manager()

        assertEquals("SUCCESS", manager.fetchPreviewStatus("c1", "m1"))
        try {
            // No status exists for unknown, so the call throws HttpException with 404 and the
            // error handler must also hold an error afterwards.
            manager.fetchPreviewStatus("c1", "unknown")
            fail("a missing status must fail the call")
        } catch (e: HttpException) {
            assertEquals(404, e.code())
        }
        assertNotNull(fixture.errorHandler.errors.value)
    }

    @Test
    fun aProcessingPreviewIsAskedForAgainUpToSixTimesAndASuccessfulOneOnce() = kotlinx.coroutines.test.runTest {
        fixture.useApiContext()
        fixture.signInWithCode()
        // Counts the preview-status requests the backend received during the whole test, so the
        // numbers below are cumulative.
        val statusCalls = { fixture.backend.requests.count { it.path!!.endsWith("/preview-status") } }
        fixture.backend.putChannel(mapOf("id" to "c1", "updatedId" to 1, "members" to listOf(mapOf("contact" to mapOf("id" to fixture.userId)))))
        fixture.backend.putPreviewStatus("c1", "m1", "PROCESSING")

        assertEquals("PROCESSING", manager().fetchPreviewStatusWithBackoff("c1", "m1"))
        // A status that stays PROCESSING is asked for six times and then returned as it is.
        assertEquals(6, statusCalls())

        fixture.backend.putPreviewStatus("c1", "m1", "SUCCESS")
        assertEquals("SUCCESS", manager().fetchPreviewStatusWithBackoff("c1", "m1"))
        // 7 is the earlier 6 plus one: a SUCCESS answer ends the backoff at the first call.
        assertEquals(7, statusCalls())
    }
}
