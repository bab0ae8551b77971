/*
 * Covers the main database: channel drafts kept at one per channel, Room's invalidation tracker
 * telling an observer about DAO writes, contacts stored, loaded and observed through LiveData, and
 * MessageDeleteQuery's variants deleting or blanking messages. The observation cases wait with a
 * polling helper until Room has set up its triggers and delivered changes.
 */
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
    /**
     * Runs architecture-component tasks at once on the calling thread, so observeForever can be
     * called from the test thread.
     */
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

    /**
     * Reads all drafts as (channelId, draft) pairs sorted by channel id.
     */
    private fun drafts(): List<Pair<String, String?>> =
        db.query("SELECT channelId, draft FROM channel_draft ORDER BY channelId", null).use { c ->
            generateSequence { if (c.moveToNext()) c.getString(0) to c.getString(1) else null }.toList()
        }

    @Test
    fun draftsAreKeptOnePerChannel() {
        val dao = db.channelDraftDao()
        dao.insert(CacheRecord("c1", "first"))
        // A second insert for c1 replaces the first draft, and upsertAll then adds c2 and replaces
        // c1 again, leaving "third".
        dao.insert(CacheRecord("c1", "second"))
        dao.upsertAll(listOf(CacheRecord("c2", "other"), CacheRecord("c1", "third")))
        assertEquals(listOf("c1" to "third", "c2" to "other"), drafts())

        // Updating with a null draft stores NULL instead of keeping "other".
        dao.updateAll(arrayListOf(CacheRecord("c2", null)))
        assertEquals(listOf("c1" to "third", "c2" to null), drafts())
    }

    /** Room installs an observer's triggers and delivers invalidations off the caller's thread. */
    private fun eventually(check: () -> Boolean) {
        // Waits at most 5 s and does not fail by itself; the assert that follows reports the
        // outcome.
        val end = System.currentTimeMillis() + 5_000
        while (!check() && System.currentTimeMillis() < end) {
            // Makes the tracker check for changed tables now and notify observers, instead of
            // waiting for its own refresh.
            db.invalidationTracker.refreshVersionsSync()
            Thread.sleep(5)
        }
    }

    /**
     * Counts temporary triggers whose names contain the table name between underscores, which are
     * the triggers Room installs when a table is first observed.
     */
    private fun hasTriggers(table: String) = db.query(
        "SELECT COUNT(*) FROM sqlite_temp_master WHERE type = 'trigger' AND name LIKE ?", arrayOf("%_${table}_%"),
    ).use { it.moveToFirst(); it.getInt(0) > 0 }

    @Test
    fun writesThroughTheDaoNotifyObservers() {
        val seen = mutableListOf<Set<String>>()
        db.invalidationTracker.addObserver(object : InvalidationTracker.Observer("channel_draft") {
            override fun onInvalidated(tables: Set<String>) {
                seen += tables
            }
        })
        // Writing before the triggers exist would leave the insert unrecorded, and no invalidation
        // would follow.
        eventually { hasTriggers("channel_draft") }
        db.channelDraftDao().insert(CacheRecord("c1", "text"))
        eventually { seen.isNotEmpty() }
        // The single insert produces exactly one invalidation, naming only channel_draft.
        assertEquals(listOf(setOf("channel_draft")), seen)
    }

    /**
     * Builds a contact from id, display name, optional properties and a messaging flag; properties
     * are copied into a LinkedHashMap, and every other field is fixed.
     */
    private fun contact(id: String, name: String, properties: Map<String, String>?, messaging: Boolean) = CommunityFile(
        id, 7L, "Ann", "Lee", name, true, false, "ann@example.org", null, null, null, null, null, null, null, null,
        null, null, null, null, null, null, null, null, null, null, null, null, null, "AL", "#fff", null, null,
        false, "ann", 3L, properties?.let(::LinkedHashMap), null, null, null, messaging,
    )

    @Test
    fun contactsAreStoredReadBackAndObserved() {
        val dao = db.contactDao()
        val seen = mutableListOf<Any?>()
        // The LiveData observer is attached with no lifecycle, so it gets every value for the rest
        // of the case.
        dao.observeContact("u1").observeForever { seen += it }
        eventually { hasTriggers("contact") }
        dao.insertAll(listOf(contact("u1", "Ann Lee", mapOf("team" to "blue"), false), contact("u2", "Bo", null, true)))
        dao.update(contact("u1", "Ann Lee-Smith", null, true))
        // Polls until the observer has seen the updated contact.
        eventually { seen.lastOrNull() == contact("u1", "Ann Lee-Smith", null, true) }

        val query = RoomSQLiteQuery.acquire("SELECT * FROM contact WHERE id = ?", 1).apply { bindString(1, "u2") }
        // Both task kinds used here return one contact, or null when the id matches no row.
        assertEquals(contact("u2", "Bo", null, true), ContactLoadTask(dao, query, 1).call())
        val none = RoomSQLiteQuery.acquire("SELECT * FROM contact WHERE id = ?", 1).apply { bindString(1, "u3") }
        assertNull(ContactLoadTask(dao, none, 2).call())
        assertEquals(contact("u1", "Ann Lee-Smith", null, true), seen.last())
        // The first inserted version, with properties, was also delivered before the update
        // replaced it.
        assertEquals(true, contact("u1", "Ann Lee", mapOf("team" to "blue"), false) in seen)
    }

    @Test
    fun messageStatementsDeleteOrBlankMessages() {
        val sqlite = db.openHelper.writableDatabase
        // Three messages with attachments, not deleted; m2 has no server id.
        for ((id, serverId, channel) in listOf(Triple("m1", "s1", "c1"), Triple("m2", null, "c1"), Triple("m3", "s3", "c2"))) {
            sqlite.execSQL(
                "INSERT INTO message (id, serverId, channelId, message, created, updatedId, hasAttachments, deleted) VALUES (?, ?, ?, 'hi', 1, 1, 1, 0)",
                arrayOf(id, serverId, channel),
            )
        }
        // The variant number picks the statement; each argument is bound as a string at its
        // 1-based position, and the statement is released after running.
        fun run(variant: Int, vararg args: String) {
            val statement = MessageDeleteQuery(db, variant)
            val compiled = statement.acquire()
            args.forEachIndexed { i, arg -> compiled.bindString(i + 1, arg) }
            compiled.executeUpdateDelete()
            statement.release(compiled)
        }
        // Variant 2 matches on server id or on local id: "s3" hits m3 by server id and "m2" hits
        // m2 by id, with the unused argument set to "none".
        run(2, "s3", "none")
        run(2, "none", "m2")
        // Variant 0 deletes m1 by id outright.
        run(0, "m1")
        val rows = db.query("SELECT id, message, hasAttachments, deleted FROM message ORDER BY id", null).use { c ->
            generateSequence { if (c.moveToNext()) listOf(c.getString(0), c.getString(1), c.getInt(2), c.getInt(3)) else null }.toList()
        }
        // Variant 2 keeps the rows but clears the text to "", sets hasAttachments to 0 and deleted
        // to 1.
        assertEquals(listOf(listOf("m2", "", 0, 1), listOf("m3", "", 0, 1)), rows)
        run(1, "c2")
        // Variant 1 deletes by channel, removing m3 from c2 and leaving only m2.
        assertEquals(1, db.query("SELECT COUNT(*) FROM message", null).use { it.moveToFirst(); it.getInt(0) })
    }
}
