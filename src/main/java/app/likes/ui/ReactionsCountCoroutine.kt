/*
 * Counts the target's stored likes through Room and writes back counts of at least 20, marked
 * unmigrated.
 */
package app.likes.ui

import android.os.CancellationSignal
import androidx.room.CoroutinesRoom
import androidx.room.RoomSQLiteQuery
import com.quaranix.messenger.android.feature.likes.ReactionsViewModel
import java.util.concurrent.Callable

suspend fun ReactionsViewModel.countReactions() {
    // Parameters are 1-based, and a null field binds NULL; since = NULL matches no row, the count
    // is then 0.
    val query = RoomSQLiteQuery.acquire("SELECT COUNT(*) FROM likesEntity WHERE targetId = ? AND targetType = ?", 2)
    val id = targetId
    if (id == null) {
        query.bindNull(1)
    } else {
        query.bindString(1, id)
    }
    val type = targetType
    if (type == null) {
        query.bindNull(2)
    } else {
        query.bindString(2, type)
    }
    val signal = CancellationSignal()

    // Counts the locally stored likes of the current target
    val likesCount = CoroutinesRoom.execute(repository.database, false, signal, Callable {
        val cursor = repository.database.query(query, null)
        try {
            // An empty cursor yields 0.
            if (cursor.moveToFirst()) cursor.getInt(0) else 0
        } finally {
            cursor.close()
            query.release()
        }
    })
    // For example, 19 stored likes leave the stored count untouched, such as the zero
    // syncReactions writes, while 20 stored likes write 20.
    if (likesCount >= 20 && !targetId.isBlank() && !targetType.isBlank())
        repository.updateLikes(migrated = false, targetKey = targetKey, count = likesCount)
}
