package app.persistence.dao

import androidx.room.Room
import androidx.test.core.app.ApplicationProvider
import app.timeline.tracking.CacheRecord
import com.quaranix.messenger.android.io.persistence.CoyoDatabase
import androidx.room.InvalidationTracker
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CoyoDatabaseDaoTest {
    private lateinit var db: CoyoDatabase

    @Before
    fun open() {
        db = Room.inMemoryDatabaseBuilder(ApplicationProvider.getApplicationContext(), CoyoDatabase::class.java)
            .allowMainThreadQueries()
            .build()
    }

    @After
    fun close() = db.close()

    private fun drafts(): List<Pair<String, String?>> =
        db.query("SELECT channelId, draft FROM channel_draft ORDER BY channelId", null).use { c ->
            generateSequence { if (c.moveToNext()) c.getString(0) to c.getString(1) else null }.toList()
        }

    @Test
    fun draftsAreKeptOnePerChannel() {
        val dao = db.channelDraftDao()
        dao.insert(CacheRecord("c1", "first"))
        dao.insert(CacheRecord("c1", "second"))
        dao.upsertAll(listOf(CacheRecord("c2", "other"), CacheRecord("c1", "third")))
        assertEquals(listOf("c1" to "third", "c2" to "other"), drafts())

        dao.updateAll(arrayListOf(CacheRecord("c2", null)))
        assertEquals(listOf("c1" to "third", "c2" to null), drafts())
    }

    @Test
    fun writesThroughTheDaoNotifyObservers() {
        val seen = mutableListOf<Set<String>>()
        db.invalidationTracker.addObserver(object : InvalidationTracker.Observer("channel_draft") {
            override fun onInvalidated(tables: Set<String>) {
                seen += tables
            }
        })
        db.invalidationTracker.refreshVersionsSync()
        db.channelDraftDao().insert(CacheRecord("c1", "text"))
        db.invalidationTracker.refreshVersionsSync()
        assertEquals(listOf(setOf("channel_draft")), seen)
    }
}
