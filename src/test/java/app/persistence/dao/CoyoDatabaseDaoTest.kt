package app.persistence.dao

import androidx.room.Room
import androidx.test.core.app.ApplicationProvider
import app.timeline.tracking.CacheRecord
import com.quaranix.messenger.android.io.persistence.CoyoDatabase
import androidx.arch.core.executor.testing.InstantTaskExecutorRule
import androidx.room.InvalidationTracker
import androidx.room.RoomSQLiteQuery
import app.timeline.tracking.CommunityFile
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CoyoDatabaseDaoTest {
    @get:Rule
    val instantTasks = InstantTaskExecutorRule()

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

    private fun contact(id: String, name: String, properties: Map<String, String>?, messaging: Boolean) = CommunityFile(
        id, 7L, "Ann", "Lee", name, true, false, "ann@example.org", null, null, null, null, null, null, null, null,
        null, null, null, null, null, null, null, null, null, null, null, null, null, "AL", "#fff", null, null,
        false, "ann", 3L, properties?.let(::LinkedHashMap), null, null, null, messaging,
    )

    @Test
    fun contactsAreStoredReadBackAndObserved() {
        val dao = db.contactDao()
        val seen = mutableListOf<Any?>()
        dao.observeContact("u1").observeForever { seen += it }
        dao.insertAll(listOf(contact("u1", "Ann Lee", mapOf("team" to "blue"), false), contact("u2", "Bo", null, true)))
        dao.update(contact("u1", "Ann Lee-Smith", null, true))
        db.invalidationTracker.refreshVersionsSync()

        val query = RoomSQLiteQuery.acquire("SELECT * FROM contact WHERE id = ?", 1).apply { bindString(1, "u2") }
        assertEquals(contact("u2", "Bo", null, true), ContactLoadTask(dao, query, 1).call())
        val none = RoomSQLiteQuery.acquire("SELECT * FROM contact WHERE id = ?", 1).apply { bindString(1, "u3") }
        assertNull(ContactLoadTask(dao, none, 2).call())
        assertEquals(contact("u1", "Ann Lee-Smith", null, true), seen.last())
        assertEquals(true, contact("u1", "Ann Lee", mapOf("team" to "blue"), false) in seen)
    }
}
