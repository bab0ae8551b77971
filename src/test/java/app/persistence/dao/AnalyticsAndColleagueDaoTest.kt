/*
 * Opens a new in-memory database in each test, with main-thread queries allowed, and checks two
 * DAOs through raw SQL reads. The analytics test inserts two contexts and marks only one as sent
 * through the DAO's static helper. It then checks the sent flag and date, and that the context
 * types are stored by name. The colleague test inserts two rows and upserts one of them. It then
 * runs the DAO's prepared statements for marking all rows seen and for clearing, each inside a
 * transaction.
 */
package app.persistence.dao

import androidx.room.Room
import androidx.test.core.app.ApplicationProvider
import app.timeline.tracking.AnalyticsContext
import com.quaranix.messenger.android.io.model.send.AnalyticsContextType
import com.quaranix.messenger.android.io.persistence.CoyoDatabase
import entity.NewColleague
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn

@RunWith(RobolectricTestRunner::class)
class AnalyticsAndColleagueDaoTest {
    private val context = ApplicationProvider.getApplicationContext<android.content.Context>()

    @Test
    fun markingSentUpdatesOnlyTheListedRows() = runBlocking {
        val db = Room.inMemoryDatabaseBuilder(context, CoyoDatabase::class.java).allowMainThreadQueries().build()
        val dao = db.analyticsDao()
        dao.insertAll(listOf(
            AnalyticsContext("a1", 1L, "ctx", "VIEW", AnalyticsContextType.STREAM, 1L, 2L, "p"),
            AnalyticsContext("a2", 1L, "ctx", "VIEW", AnalyticsContextType.STANDALONE, 1L, 2L, "p"),
        ))
        // Calls the static helper with the current coroutine's continuation as its last argument;
        // if the helper suspends, runBlocking waits until it resumes.
        suspendCoroutineUninterceptedOrReturn<Any?> { AnalyticsContextDao.executeWithCurrentTime(dao, arrayListOf("a1"), it) }

        // Rows are ordered by id, so a1 is read first.
        db.query("SELECT id, contextType, sentToServer, sentToServerDate FROM analytics_data ORDER BY id", null).use {
            it.moveToFirst()
            // Context types are stored by their enum names.
            assertEquals("STREAM", it.getString(1))
            assertEquals(1, it.getInt(2))
            // Only a1, the listed id, gets sent set and a positive date; a2 keeps 0 and a null
            // date.
            assertTrue(it.getLong(3) > 0)
            it.moveToNext()
            assertEquals("STANDALONE", it.getString(1))
            assertEquals(0, it.getInt(2))
            assertTrue(it.isNull(3))
        }
        db.close()
    }

    @Test
    fun colleaguesAreUpsertedMarkedSeenAndCleared() {
        val db = Room.inMemoryDatabaseBuilder(context, CoyoDatabase::class.java).allowMainThreadQueries().build()
        val dao = db.newColleagueDao()
        dao.insertAll(listOf(NewColleague("u1", 5L, false), NewColleague("u2", 6L, false)))
        // The upsert replaces u1's timestamp 5 with 7, so the joinedTs sum is 7 + 6 = 13, not 18.
        dao.upsertAll(listOf(NewColleague("u1", 7L, false)))

        // The statement is acquired, run in a transaction and released, so the DAO can use it
        // again.
        val seen = dao.clearAdapter.acquire()
        db.runInTransaction { seen.executeUpdateDelete() }
        dao.clearAdapter.release(seen)
        db.query("SELECT SUM(joinedTs), SUM(userHasSeen) FROM newColleagues", null).use {
            it.moveToFirst()
            assertEquals(13L, it.getLong(0))
            // The seen statement marks both rows, so the seen flags sum to 2.
            assertEquals(2, it.getInt(1))
        }
        val clear = dao.clearAllAdapter.acquire()
        db.runInTransaction { clear.executeUpdateDelete() }
        dao.clearAllAdapter.release(clear)
        // After the clear statement the table is empty.
        db.query("SELECT COUNT(*) FROM newColleagues", null).use { it.moveToFirst(); assertEquals(0, it.getInt(0)) }
        db.close()
    }
}
