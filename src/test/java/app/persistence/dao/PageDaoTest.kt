/*
 * Checks how pages are written to their columns and that a delete by local type removes only the
 * pages of that list. Booleans become 0 or 1, lists become JSON text, and absent values become SQL
 * NULL. The delete uses the DAO's pooled statement with the type name bound as its only parameter.
 */
package app.persistence.dao

import androidx.room.Room
import androidx.test.core.app.ApplicationProvider
import com.quaranix.messenger.android.io.model.receive.AppResponse
import com.quaranix.messenger.android.io.persistence.CoyoMemoryDatabase
import com.quaranix.messenger.android.io.persistence.data.Page
import com.quaranix.messenger.android.io.persistence.data.Page.Companion.PageLocalType
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PageDaoTest {
    private val db = Room.inMemoryDatabaseBuilder(ApplicationProvider.getApplicationContext(), CoyoMemoryDatabase::class.java)
        .allowMainThreadQueries()
        .build()

    @After
    fun close() = db.close()

    /**
     * Returns every row with each column read as a string. generateSequence stops at the first
     * null, which comes when moveToNext finds no further row.
     */
    private fun rows(sql: String): List<List<String?>> = db.query(sql, null).use { c ->
        generateSequence { if (c.moveToNext()) (0 until c.columnCount).map { c.getString(it) } else null }.toList()
    }

    @Test
    fun pagesAreStoredPerListAndAListIsCleared() {
        val dao = db.pageDao()
        // p3 has no localType argument, so it keeps the constructor's default and acts as the page
        // that must survive the delete.
        dao.insertAll(listOf(
            Page("p1", name = "Hiking", subscribed = true, topApps = listOf(AppResponse(key = "wiki")), localType = PageLocalType.ALL),
            Page("p2", name = "Chess", followTargets = listOf("t1"), localType = PageLocalType.ALL),
            Page("p3", name = "Other"),
        ))
        // json_extract pulls the key of the first element of the stored topApps array.
        // followTargets is kept as a JSON array string, and subscribed false becomes "0".
        assertEquals(listOf(listOf("p1", "1", "wiki", null), listOf("p2", "0", null, "[\"t1\"]"), listOf("p3", "0", null, null)),
            rows("SELECT id, subscribed, json_extract(topApps, '$[0].key'), followTargets FROM page ORDER BY id"))

        val delete = dao.deleteByLocalTypeStatement.acquire()
        // The enum's name is bound, so the stored local type is matched as text.
        delete.bindString(1, PageLocalType.ALL.name)
        // Two rows are removed because p1 and p2 are both in the ALL list.
        assertEquals(2, delete.executeUpdateDelete())
        dao.deleteByLocalTypeStatement.release(delete)
        assertEquals(listOf(listOf("p3")), rows("SELECT id FROM page"))
    }
}
