/*
 * Checks that wiki articles built from responses are replaced by id, read back through
 * WikiArticleQueryTask, and given a like count by a separate update. Selector 0 makes the task
 * return the full article, and selector 2 returns just the like count. Replacing an article keeps
 * the row count unchanged.
 */
package app.persistence.dao

import androidx.room.Room
import androidx.room.RoomSQLiteQuery
import androidx.test.core.app.ApplicationProvider
import com.quaranix.messenger.android.io.model.receive.LikeCountResponse
import com.quaranix.messenger.android.io.model.receive.WikiArticleResponse
import com.quaranix.messenger.android.io.persistence.CoyoMemoryDatabase
import com.quaranix.messenger.android.io.persistence.data.WikiArticle
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import wikidata.toWikiArticle

@RunWith(RobolectricTestRunner::class)
class WikiArticleDao2Test {
    private val db = Room.inMemoryDatabaseBuilder(ApplicationProvider.getApplicationContext(), CoyoMemoryDatabase::class.java)
        .allowMainThreadQueries()
        .build()

    @After
    fun close() = db.close()

    /**
     * Builds a response with fixed appId and senderId, sets the id, title and teaser flag, and
     * converts it with toWikiArticle.
     */
    private fun article(id: String, title: String) = WikiArticleResponse().apply {
        this.id = id; appId = "a1"; senderId = "c1"; this.title = title; showTeaserWithText = false
    }.toWikiArticle()

    @Test
    fun articlesAreReplacedByIdAndTheirLikeCountIsUpdated() {
        val dao = db.wikiArticleDao()
        dao.insertWikiArticles(listOf(article("w1", "Old"), article("w2", "Other")))
        // Inserting an existing id replaces the stored w1 instead of adding a row, as the count of
        // 2 at the end shows.
        dao.insert(article("w1", "New"))

        val read = RoomSQLiteQuery.acquire("SELECT * FROM wiki_articles WHERE id = ?", 1).apply { bindString(1, "w1") }
        val stored = WikiArticleQueryTask(dao, read, 0).call() as WikiArticle?
        assertEquals("New", stored!!.title)
        // The false teaser flag set on the response survives the conversion and the database round
        // trip.
        assertEquals(false, stored.showTeaserWithText)
        // The like count is null until updateLikeCount writes one.
        assertNull(stored.likeCount)

        // The result is the number of rows changed: 1 for w1 and 0 for an unknown id.
        assertEquals(1, dao.updateLikeCount("w1", LikeCountResponse(count = 3)))
        assertEquals(0, dao.updateLikeCount("none", LikeCountResponse(count = 3)))
        val query = RoomSQLiteQuery.acquire("SELECT likeCount FROM wiki_articles WHERE id = ?", 1).apply { bindString(1, "w1") }
        // Selector 2 decodes the single likeCount column into a LikeCountResponse.
        assertEquals(3, (WikiArticleQueryTask(dao, query, 2).call() as LikeCountResponse).count)
        assertEquals(2, db.query("SELECT COUNT(*) FROM wiki_articles", null).use { it.moveToFirst(); it.getInt(0) })
    }
}
