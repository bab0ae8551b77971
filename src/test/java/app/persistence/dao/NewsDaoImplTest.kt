/*
 * Checks that the news table takes like counts by id, reports how many rows an update touched, and
 * can be emptied through the DAO's shared delete statement. Rows are inserted with raw SQL so that
 * only the needed columns are set. Stored JSON is decoded with the DAO's own converters.
 */
package app.persistence.dao

import androidx.room.Room
import androidx.test.core.app.ApplicationProvider
import com.quaranix.messenger.android.io.model.receive.LikeCountResponse
import com.quaranix.messenger.android.io.persistence.CoyoMemoryDatabase
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class NewsDaoImplTest {
    /**
     * JUnit builds a new instance for each test method, so each test gets its own empty in-memory
     * database.
     */
    private val db = Room.inMemoryDatabaseBuilder(ApplicationProvider.getApplicationContext(), CoyoMemoryDatabase::class.java)
        .allowMainThreadQueries()
        .build()

    @After
    fun close() = db.close()

    /**
     * Reads the first column of the first row as an int, so it is meant for single-value COUNT
     * queries.
     */
    private fun count(sql: String) = db.query(sql, null).use { it.moveToFirst(); it.getInt(0) }

    @Test
    fun likeCountsAreStoredByIdAndTheCacheIsCleared() {
        val dao = db.newsDao()
        db.openHelper.writableDatabase.execSQL("INSERT INTO news (id, appId, personalFeedItem, published) VALUES ('n1', 'a1', 0, 1), ('n2', NULL, 1, 1)")

        // The return value is the number of rows changed: 1 for the existing id and 0 for an
        // unknown id, with no row added.
        assertEquals(1, dao.updateLikeCountById("n1", LikeCountResponse(count = 2)))
        assertEquals(0, dao.updateLikeCountById("none", LikeCountResponse(count = 2)))
        // The column holds the like count as serialised text, so it is decoded with the DAO's
        // converters before the count is compared.
        assertEquals(2, db.query("SELECT likeCountResponse FROM news WHERE id = 'n1'", null)
            .use { it.moveToFirst(); dao.converters.toLikeCountResponse(it.getString(0))!!.count })
        assertEquals(1, count("SELECT COUNT(*) FROM news WHERE personalFeedItem = 1"))

        // The statement is acquired from the DAO's shared pool and released after use.
        // executeUpdateDelete returns 2 because both rows are removed, whatever their
        // personalFeedItem value.
        val clear = dao.deleteAllStatement.acquire()
        assertEquals(2, clear.executeUpdateDelete())
        dao.deleteAllStatement.release(clear)
        assertEquals(0, count("SELECT COUNT(*) FROM news"))
    }
}
