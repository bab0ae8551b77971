package app.timetracking

import com.quaranix.messenger.android.io.api.CoyoApiInterface
import com.quaranix.messenger.android.io.model.send.TimeTrackingRequest
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import retrofit2.HttpException

/**
 * The app's foreground sessions: one starts when the app comes to the foreground and ends when it
 * leaves; ended sessions wait here, oldest first, until an upload reaches the server.
 */
class TimeTrackingRepository(
    private val api: CoyoApiInterface,
    dispatcher: CoroutineDispatcher,
) : CoroutineScope {

    /** One ended session, its start and end in epoch ms. */
    data class TimeTrackingRecord(val startDate: Long, val endDate: Long)

    override val coroutineContext = SupervisorJob() + dispatcher

    private val lock = Mutex()
    private var sessionStart: Long? = null
    private val unsynced = ArrayList<TimeTrackingRecord>()

    suspend fun startSession(time: Long) = lock.withLock { sessionStart = time }

    /** Ends the open session; a stop without a start records nothing. */
    suspend fun stopSession(time: Long) = lock.withLock {
        sessionStart?.let { unsynced.add(TimeTrackingRecord(it, time)) }
        sessionStart = null
    }

    /** Forgets the open session and the ended ones not uploaded (a sign-out: they are not the next user's). */
    suspend fun clear() = lock.withLock { sessionStart = null; unsynced.clear() }

    suspend fun getUnsyncedTimeTracking(): List<TimeTrackingRecord> = lock.withLock { unsynced.toList() }

    /**
     * Sends the requests made from the oldest unsynced sessions, in their order; once the server
     * took them those sessions are dropped. A refused upload throws and keeps them for the next run.
     */
    suspend fun uploadTimeTracking(requests: List<TimeTrackingRequest>) {
        val response = api.trackTime(requests)
        if (!response.isSuccessful) throw HttpException(response)
        lock.withLock { repeat(minOf(requests.size, unsynced.size)) { unsynced.removeAt(0) } }
    }
}
