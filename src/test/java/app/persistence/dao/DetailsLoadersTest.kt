/*
 * Checks two single-row loaders, FileDetailsLoader and WikiArticleQueryTask, against literal SQL
 * rows. It confirms that JSON text columns are parsed into their response types, that integer
 * flags become booleans and that NULL flags stay null. Each case opens its own in-memory database
 * and closes it at the end.
 */
package app.persistence.dao

import androidx.room.Room
import androidx.room.RoomSQLiteQuery
import androidx.test.core.app.ApplicationProvider
import com.quaranix.messenger.android.io.model.receive.ImageMetaDataResponse
import com.quaranix.messenger.android.io.model.receive.LikeCountResponse
import com.quaranix.messenger.android.io.persistence.CoyoMemoryDatabase
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DetailsLoadersTest {
    @Test
    fun aRowIsMappedWithItsJsonColumnsAndNullFlagsStayNull() {
        val db = Room.inMemoryDatabaseBuilder(ApplicationProvider.getApplicationContext(), CoyoMemoryDatabase::class.java)
            .allowMainThreadQueries().build()
        val dao = FileDetailsDao(db)
        // One literal file row: folder is the integer 2, likeCountResponse, imageMetaData and
        // sender are JSON text, and appRoot is NULL.
        val row = "SELECT 'f1' AS id, 's1' AS senderId, 'a.pdf' AS name, NULL AS displayName, 5 AS created, 6 AS modified, " +
            "'file' AS typeName, NULL AS contentType, NULL AS description, 42 AS length, 2 AS folder, NULL AS parentId, " +
            "NULL AS appRoot, NULL AS subscriptionToken, '{\"count\":2}' AS likeCountResponse, 7 AS commentCount, " +
            "NULL AS permissions, '{\"width\":10}' AS imageMetaData, 1 AS subscribedForNotifications, 'Ann' AS authorName, " +
            "'{\"id\":\"s1\"}' AS sender"
        val details = FileDetailsLoader(dao, RoomSQLiteQuery.acquire(row, 0), 1).call() as com.quaranix.messenger.android.io.persistence.data.FileDetails
        // folder 2 reads as true because any nonzero value counts as true.
        assertEquals(true, details.folder)
        // A NULL flag column stays null and is not turned into false.
        assertNull(details.appRoot)
        assertEquals(LikeCountResponse(2), details.likeCountResponse)
        // {"count":2} and {"width":10} are parsed into response objects equal to ones built from
        // those single values.
        assertEquals(ImageMetaDataResponse(10), details.imageMetaData)
        assertEquals("s1", details.sender!!.id)
        // SELECT NULL WHERE 0 returns no rows, so the loader returns null.
        assertNull(FileDetailsLoader(dao, RoomSQLiteQuery.acquire("SELECT NULL WHERE 0", 0), 2).call())
        db.close()
    }

    @Test
    fun aWikiRowCarriesItsTranslationsAndTeaserFlag() {
        val db = Room.inMemoryDatabaseBuilder(ApplicationProvider.getApplicationContext(), CoyoMemoryDatabase::class.java)
            .allowMainThreadQueries().build()
        // One literal wiki row: translations is a JSON array, permissions a JSON object,
        // showTeaserWithText is 0, and author is NULL.
        val row = "SELECT 'w1' AS id, 'app' AS appId, 's1' AS senderId, NULL AS author, 'T' AS title, NULL AS created, 3 AS modified, " +
            "NULL AS displayName, NULL AS typeName, NULL AS itemType, 1 AS parentPublic, NULL AS sortOrder, 4 AS wikiArticles, " +
            "NULL AS parentId, 0 AS shareCount, 2 AS revisionNumber, '[{\"languageKey\":\"DE\"}]' AS translations, " +
            "'EN' AS defaultLanguage, NULL AS subscriptionToken, 1 AS commentCount, NULL AS likeCount, '{\"edit\":true}' AS permissions, " +
            "0 AS subscribedForNotifications, NULL AS teaserImageWideUrl, 0 AS showTeaserWithText"
        val article = WikiArticleQueryTask(WikiArticleDao2(db), RoomSQLiteQuery.acquire(row, 0), 0).call()
            as com.quaranix.messenger.android.io.persistence.data.WikiArticle
        // Each translations array element becomes an object whose languageKey is read from the
        // JSON.
        assertEquals(listOf("DE"), article.translations!!.map { it.languageKey })
        // showTeaserWithText 0 reads as false.
        assertEquals(false, article.showTeaserWithText)
        assertNull(article.author)
        assertEquals(true, article.permissions!!.edit)
        db.close()
    }
}
