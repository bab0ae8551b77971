/*
 * Checks the comment DAO's writes: bulk insert, a full-row update, updateLikeCount with its
 * changed-row count, the translation-displayed statement and delete by target id. Each write is
 * then confirmed by reading the raw columns back.
 */
package app.persistence.dao

import androidx.room.Room
import androidx.test.core.app.ApplicationProvider
import com.quaranix.messenger.android.io.model.receive.LikeCountResponse
import com.quaranix.messenger.android.io.model.receive.TargetTypeEnum
import com.quaranix.messenger.android.io.persistence.CoyoMemoryDatabase
import com.quaranix.messenger.android.io.persistence.data.Comment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CommentDaoTest {
    private val db = Room.inMemoryDatabaseBuilder(ApplicationProvider.getApplicationContext(), CoyoMemoryDatabase::class.java)
        .allowMainThreadQueries()
        .build()

    @After
    fun close() = db.close()

    /**
     * Builds comments that differ only in id and target; the target type is the first enum
     * constant, and edited and likeCountResponse start as null.
     */
    private fun comment(id: String, target: String) = Comment(id, target, TargetTypeEnum.values().first(), "u1", 1L, 2L, "hi",
        null, false, null, null, 0, null, "tok", null, false, null, false, true)

    /**
     * Reads every row as a list of column strings, keeping SQL NULL as null, until the cursor runs
     * out.
     */
    private fun rows(sql: String): List<List<String?>> = db.query(sql, null).use { c ->
        generateSequence { if (c.moveToNext()) (0 until c.columnCount).map { c.getString(it) } else null }.toList()
    }

    @Test
    fun commentsAreWrittenUpdatedAndDeletedByTargetOrId() {
        val dao = db.commentDao()
        dao.insertAll(listOf(comment("c1", "t1"), comment("c2", "t1"), comment("c3", "t2")))
        dao.update(comment("c1", "t1").copy(message = "edited", edited = true))
        // updateLikeCount returns how many rows it changed: 0 for an unknown id and 1 for c2.
        assertEquals(0, dao.updateLikeCount("none", LikeCountResponse(count = 3)))
        assertEquals(1, dao.updateLikeCount("c2", LikeCountResponse(count = 3)))

        // Parameter 1 is the flag, written as 1, and parameter 2 is the comment id.
        val displayed = dao.updateTranslationDisplayedStatement.acquire()
        displayed.bindLong(1, 1L)
        displayed.bindString(2, "c3")
        displayed.executeUpdateDelete()
        dao.updateTranslationDisplayedStatement.release(displayed)

        // edited true is stored as "1", untouched rows keep NULL, the like count is stored as the
        // DAO converter's text form, and the flag is 1 only on c3.
        assertEquals(listOf(listOf("c1", "edited", "1", null, "0", TargetTypeEnum.values().first().name),
            listOf("c2", "hi", null, dao.converters.fromLikeCountResponse(LikeCountResponse(count = 3)), "0", TargetTypeEnum.values().first().name),
            listOf("c3", "hi", null, null, "1", TargetTypeEnum.values().first().name)),
            rows("SELECT id, message, edited, likeCountResponse, isTranslationDisplayed, targetTypeName FROM comment ORDER BY id"))

        val byTarget = dao.deleteByTargetIdStatement.acquire()
        byTarget.bindString(1, "t1")
        // c1 and c2 both have target t1, so the delete reports 2 rows and only c3 is left.
        assertEquals(2, byTarget.executeUpdateDelete())
        assertEquals(listOf(listOf("c3")), rows("SELECT id FROM comment"))
    }
}
