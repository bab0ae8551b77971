package contacts

import androidx.room.RoomDatabase
import app.persistence.dao.NewColleagueDao
import com.quaranix.messenger.android.io.api.CoyoApiInterface
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.asCoroutineDispatcher

/** The new colleagues strip's store: the server's recent joiners ([api]) kept in the `newColleagues` table ([dao]). */
class NewColleaguesRepository(val api: CoyoApiInterface, val dao: NewColleagueDao) {
    val database: RoomDatabase get() = dao.database

    /** The database's own query threads, where the table is read and written. */
    val dispatcher: CoroutineDispatcher get() = database.queryExecutor.asCoroutineDispatcher()

    /** A colleague seen (swiped off the strip) leaves it: its row goes. */
    fun markAsSeen(id: String?) = dao.deleteById(id)
}
