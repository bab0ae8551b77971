package app.persistence.dao

import androidx.room.RoomDatabase
import androidx.room.SharedSQLiteStatement
import app.prefs.shared.Converters
import com.quaranix.messenger.android.io.model.receive.LikeCountResponse

/**
 * The cached news of the memory database: the statement that clears them all and the like-count
 * write; the news readers run their own queries on [database].
 */
class NewsDaoImpl(@JvmField val database: RoomDatabase) {
    @JvmField
    val converters = Converters()

    @JvmField
    val deleteAllStatement = object : SharedSQLiteStatement(database) {
        override fun createQuery() = "DELETE FROM news"
    }

    private val updateLikeCountStatement = object : SharedSQLiteStatement(database) {
        override fun createQuery() = "UPDATE news SET likeCountResponse = ? WHERE id = ?"
    }

    /** Stores the like count as JSON; returns the number of rows changed (0 for an unknown id). */
    fun updateLikeCountById(id: String, likes: LikeCountResponse): Int {
        database.assertNotSuspendingTransaction()
        val statement = updateLikeCountStatement.acquire()
        val json = converters.fromLikeCountResponse(likes)
        if (json == null) statement.bindNull(1) else statement.bindString(1, json)
        statement.bindString(2, id)
        try {
            database.beginTransaction()
            try {
                val count = statement.executeUpdateDelete()
                database.setTransactionSuccessful()
                return count
            } finally {
                database.endTransaction()
            }
        } finally {
            updateLikeCountStatement.release(statement)
        }
    }
}
