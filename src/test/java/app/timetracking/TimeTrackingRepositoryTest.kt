/*
 * Checks that the sessions TimeTrackingRepository holds as unsynced are uploaded through the
 * fixture's Retrofit api, and that a refused upload keeps them. Each test signs in an API-context
 * session and records one session from 1_000 to 61_000. It then turns the unsynced records into
 * requests with requestsFor before uploading. The backend's stored tracked time, or its
 * maintenance flag, decides the outcome.
 */
package app.timetracking

import app.network.NetworkFixture
import com.quaranix.messenger.android.io.model.send.TimeTrackingPayloadRequest
import com.quaranix.messenger.android.io.model.send.TimeTrackingRequest
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import retrofit2.HttpException

@RunWith(RobolectricTestRunner::class)
class TimeTrackingRepositoryTest {

    private val fixture = NetworkFixture()
    private val repository = TimeTrackingRepository(fixture.api, Dispatchers.IO)

    @After
    fun stop() = fixture.stop()

    /**
     * Maps each record to a request with start, end and duration as strings plus a fixed client
     * label. A record from 1_000 to 61_000 gives "1000", "61000" and "60000".
     */
    private fun requestsFor(records: List<TimeTrackingRepository.TimeTrackingRecord>) =
        records.map { TimeTrackingRequest("${it.startDate}", TimeTrackingPayloadRequest("${it.endDate}", "${it.endDate - it.startDate}", "mobile-app-android")) }

    @Test
    fun uploadedSessionsReachTheServerAndLeaveTheUnsyncedList() = runBlocking {
        fixture.useApiContext()
        fixture.signInWithCode()
        repository.startSession(1_000)
        repository.stopSession(61_000)

        repository.uploadTimeTracking(requestsFor(repository.getUnsyncedTimeTracking()))

        // single() fails unless the backend stored exactly one period for the user.
        assertEquals("1000", fixture.backend.trackedTimeOf(fixture.userId).single()["periodStart"])
        assertTrue(repository.getUnsyncedTimeTracking().isEmpty())
    }

    @Test
    fun refusedUploadThrowsAndKeepsTheSessionsForTheNextRun() = runBlocking {
        fixture.useApiContext()
        fixture.signInWithCode()
        repository.startSession(1_000)
        repository.stopSession(61_000)
        // With maintenance on, the backend answers 503, as asserted below, which Retrofit raises
        // as HttpException.
        fixture.backend.maintenance = true

        try {
            repository.uploadTimeTracking(requestsFor(repository.getUnsyncedTimeTracking()))
            fail("a refused upload must throw")
        } catch (e: HttpException) {
            assertEquals(503, e.code())
        }

        // The record is still unsynced and unchanged, so a later run can upload it again.
        assertEquals(listOf(TimeTrackingRepository.TimeTrackingRecord(1_000, 61_000)), repository.getUnsyncedTimeTracking())
    }
}
