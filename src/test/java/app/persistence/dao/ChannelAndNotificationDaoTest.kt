/*
 * The first case follows one channel row through insert, upsert and the last-message statement,
 * while an RxJava observer watches it, then queries it through ChannelQueryCallable and replaces
 * its unread count. The second case inserts notifications and runs the DAO's delete statements by
 * type, and by target plus type, with a time bound. Then it reads back which rows are left.
 */
package app.persistence.dao

import androidx.room.Room
import androidx.room.RoomSQLiteQuery
import androidx.test.core.app.ApplicationProvider
import app.timeline.tracking.Channel2
import app.timeline.tracking.UploadProgress
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import com.quaranix.messenger.android.io.model.receive.NotificationTargetResponse
import com.quaranix.messenger.android.io.persistence.CoyoDatabase
import com.quaranix.messenger.android.io.persistence.data.ChannelType
import dao.ChannelQueryCallable
import entity.Notification
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ChannelAndNotificationDaoTest {
    private lateinit var db: CoyoDatabase

    @Before
    fun open() {
        db = Room.inMemoryDatabaseBuilder(ApplicationProvider.getApplicationContext(), CoyoDatabase::class.java)
            .allowMainThreadQueries()
            .build()
    }

    @After
    fun close() = db.close()

    @Test
    fun channelIsObservedThroughUpsertAndLastMessageUpdateAndUnreadCountIsReplaced() {
        val dao = db.channelDao()
        // The observer subscribes before the insert, so it gets every emission from the first
        // state onward.
        val observed = dao.observeChannel("c1").test()
        val channel = Channel2("c1", ChannelType.GROUP, "Team", 1L, 1L, null, listOf("u1", "u2"), false, true)
        dao.insert(channel)
        // Upsert with the same id replaces the name on the existing row and does not add a second
        // row.
        dao.upsert(channel.copy(name = "Crew"))

        // Binding order is the message id, then the updated time, then the channel id; the
        // statement runs in a transaction, and release lets the DAO use it again.
        val statement = dao.updateLastMessageStatement.acquire()
        statement.bindString(1, "m9")
        statement.bindLong(2, 50L)
        statement.bindString(3, "c1")
        db.runInTransaction { statement.executeUpdateDelete() }
        dao.updateLastMessageStatement.release(statement)

        val expected = channel.copy(name = "Crew", message = "m9", updated = 50L)
        assertEquals(expected, dao.observeChannel("c1").blockingFirst())
        // The observer may first see the row as inserted; wait for the emission after the updates.
        val end = System.currentTimeMillis() + 5_000
        // Polls every 10 ms for up to 5 s until the observer's latest value matches, because
        // emissions arrive on another thread.
        while (observed.values().lastOrNull() != expected && System.currentTimeMillis() < end) Thread.sleep(10)
        assertEquals(expected, observed.values().last())
        observed.dispose()

        // Builds a one-parameter query, binding SQL NULL when id is null. The kind chooses the
        // result shape: 0 gives the EXISTS result as a Boolean and 1 gives a nullable Long.
        fun read(sql: String, id: String?, kind: Int): Any? {
            val query = RoomSQLiteQuery.acquire(sql, 1)
            if (id == null) query.bindNull(1) else query.bindString(1, id)
            return ChannelQueryCallable(dao, query, kind).call()
        }
        assertEquals(true, read("SELECT EXISTS(SELECT 1 FROM channel where id=?) LIMIT 1", "c1", 0))
        // A bound NULL never equals any id in SQL, so EXISTS finds nothing and the result is
        // false.
        assertEquals(false, read("SELECT EXISTS(SELECT 1 FROM channel where id=?) LIMIT 1", null, 0))
        assertEquals(1L, read("SELECT updatedId FROM channel WHERE channel.id = ?", "c1", 1))
        // No channel c2 exists, so kind 1 returns null rather than 0.
        assertEquals(null, read("SELECT updatedId FROM channel WHERE channel.id = ?", "c2", 1))

        dao.updateUnreadCount(UploadProgress(4L, "c1", "me"))
        // The second write replaces the count of 4 with 0, so the first value the unread-count
        // flow emits is 0.
        dao.updateUnreadCount(UploadProgress(0L, "c1", "me"))
        assertEquals(UploadProgress(0L, "c1", "me"), runBlocking { db.unreadCountDao().observeUnreadCount("c1", "me").first() })
    }

    /**
     * Builds a notification from id, type, creation time and an optional target id; a target is
     * wrapped with the fixed type "timeline-item".
     */
    private fun notification(id: String, type: String, created: Long, targetId: String?) = Notification(
        id, "u1", "key", mapOf("a" to "b"), "text", false, false, created, null, type, "title",
        targetId?.let { NotificationTargetResponse(it, "timeline-item") }
    )

    @Test
    fun notificationsAreDedupedByTypeOrTargetSinceATime() {
        val dao = db.notificationDao()
        dao.insertAll(listOf(
            notification("n1", "user-follow", 100L, null),
            notification("n2", "user-follow", 10L, null),
            notification("n3", "like", 100L, "t1"),
            notification("n4", "like", 100L, "t2"),
        ))
        // Marks n2 as clicked, which is checked after the deletes to show that the row kept the
        // change.
        dao.update(notification("n2", "user-follow", 10L, null).copy(clicked = true))

        // Binds each argument by 1-based position, as a long if it is a Long and otherwise as a
        // String.
        fun run(holder: NotificationStatement, vararg args: Any) {
            val statement = holder.acquire()
            args.forEachIndexed { i, a -> if (a is Long) statement.bindLong(i + 1, a) else statement.bindString(i + 1, a as String) }
            db.runInTransaction { statement.executeUpdateDelete() }
            holder.release(statement)
        }
        // Removes n1 (created 100) and keeps n2 (created 10), so with the bound 50 only the newer
        // user-follow rows are deleted.
        run(dao.deleteByTypeStatement, "user-follow", 50L)
        // Only n3 matches target t1, type like and the time bound; n4 has the same type and time
        // but target t2, so it stays.
        run(dao.deleteByTargetAndTypeStatement, "t1", "like", 50L)

        val rows = dao.loadNotifications(RoomSQLiteQuery.acquire("SELECT * FROM notification ORDER BY created DESC", 0))
        // n4 (created 100) comes before n2 (created 10) because of the DESC order.
        assertEquals(listOf("n4", "n2"), rows.map { it.id })
        assertEquals(notification("n4", "like", 100L, "t2"), rows[0])
        assertEquals(true, rows[1].clicked)
    }
}
