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
class FileDetailsLoaderTest {
    @Test
    fun aRowIsMappedWithItsJsonColumnsAndNullFlagsStayNull() {
        val db = Room.inMemoryDatabaseBuilder(ApplicationProvider.getApplicationContext(), CoyoMemoryDatabase::class.java)
            .allowMainThreadQueries().build()
        val dao = FileDetailsDao(db)
        val row = "SELECT 'f1' AS id, 's1' AS senderId, 'a.pdf' AS name, NULL AS displayName, 5 AS created, 6 AS modified, " +
            "'file' AS typeName, NULL AS contentType, NULL AS description, 42 AS length, 2 AS folder, NULL AS parentId, " +
            "NULL AS appRoot, NULL AS subscriptionToken, '{\"count\":2}' AS likeCountResponse, 7 AS commentCount, " +
            "NULL AS permissions, '{\"width\":10}' AS imageMetaData, 1 AS subscribedForNotifications, 'Ann' AS authorName, " +
            "'{\"id\":\"s1\"}' AS sender"
        val details = FileDetailsLoader(dao, RoomSQLiteQuery.acquire(row, 0), 1).call() as com.quaranix.messenger.android.io.persistence.data.FileDetails
        assertEquals(true, details.folder)
        assertNull(details.appRoot)
        assertEquals(LikeCountResponse(2), details.likeCountResponse)
        assertEquals(ImageMetaDataResponse(10), details.imageMetaData)
        assertEquals("s1", details.sender!!.id)
        assertNull(FileDetailsLoader(dao, RoomSQLiteQuery.acquire("SELECT NULL WHERE 0", 0), 2).call())
        db.close()
    }
}
