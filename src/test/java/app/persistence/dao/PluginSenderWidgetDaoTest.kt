/*
 * Checks the plugin, sender and wiki widget DAOs against their tables: whole-row updates, upserts
 * of existing ids and the JSON form of their object columns. Each test reads raw rows back as
 * strings, so the assertions show exactly what was written, with SQL NULL as a Kotlin null.
 */
package app.persistence.dao

import androidx.room.Room
import androidx.test.core.app.ApplicationProvider
import app.timeline.tracking.Channel3
import app.timeline.tracking.CommentCounts
import com.quaranix.messenger.android.io.model.receive.ImageUrls
import com.quaranix.messenger.android.io.persistence.CoyoMemoryDatabase
import com.quaranix.messenger.android.io.persistence.data.WikiArticleWidget
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PluginSenderWidgetDaoTest {
    private val db = Room.inMemoryDatabaseBuilder(ApplicationProvider.getApplicationContext(), CoyoMemoryDatabase::class.java)
        .allowMainThreadQueries()
        .build()

    @After
    fun close() = db.close()

    /**
     * Every column is read as a string, so booleans appear as "0" or "1" and JSON columns appear
     * as their text.
     */
    private fun rows(sql: String): List<List<String?>> = db.query(sql, null).use { c ->
        generateSequence { if (c.moveToNext()) (0 until c.columnCount).map { c.getString(it) } else null }.toList()
    }

    @Test
    fun pluginsAreStoredWithTheirManifestAndUpdatedById() {
        val dao = db.pluginDao()
        dao.insertAll(listOf(Channel3("p1", mapOf("name" to "Poll"), true, false), Channel3("p2", null, false, true)))
        // The update replaces the whole p1 row, so its manifest becomes null instead of keeping
        // "Poll".
        dao.update(Channel3("p1", null, false, true))
        // Upserting an id that already exists replaces that row rather than adding a second p2.
        dao.upsert(Channel3("p2", mapOf("v" to 2.0), true, true))

        assertEquals(listOf(listOf("p1", null, "0", "1"), listOf("p2", "{\"v\":2.0}", "1", "1")),
            rows("SELECT id, manifest, enabled, restricted FROM plugins ORDER BY id"))
        // Reading the stored text back through the converters gives the same map, with 2.0 kept as
        // a double.
        assertEquals(mapOf("v" to 2.0), dao.converters.toManifest(rows("SELECT manifest FROM plugins WHERE id = 'p2'")[0][0]))
    }

    @Test
    fun sendersAreUpsertedAndUpdatedInPlace() {
        val dao = db.senderDao()
        // s2 is given only its id, so all of its other columns start out empty.
        dao.upsertAll(listOf(CommentCounts("s1", displayName = "Ann", imageUrls = ImageUrls(avatar = "a.png")), CommentCounts("s2")))
        // updateAll matches s2 by id and writes the whole row, so displayName and senderIsPublic
        // are set while imageUrls stays null.
        dao.updateAll(arrayListOf(CommentCounts("s2", displayName = "Bob", senderIsPublic = true)))

        assertEquals(listOf(listOf("s1", "Ann", "{\"avatar\":\"a.png\"}", null), listOf("s2", "Bob", null, "1")),
            rows("SELECT id, displayName, imageUrls, senderIsPublic FROM sender ORDER BY id"))
    }

    @Test
    fun wikiWidgetsAreInsertedReplacedAndUpdated() {
        val dao = db.wikiArticleWidgetDao()
        // The returned list holds one row id per inserted item. It is read as Any and cast to Long
        // for the check.
        val ids = dao.insertAll(listOf(WikiArticleWidget("w1", "Old", "u", 1L, "s", "Ann", "p")))
        dao.upsert(WikiArticleWidget("w1", "New", "u", 2L, "s", "Ann", "p"))
        // The update writes every column, so passing null for url clears the stored "u"; only one
        // row remains after the upsert and the update.
        dao.update(WikiArticleWidget("w1", "Newer", null, 3L, null, null, null))

        assertTrue((ids[0] as Long) > 0)
        assertEquals(listOf(listOf("w1", "Newer", null, "3")), rows("SELECT id, title, url, modified FROM WikiArticleWidget"))
    }
}
