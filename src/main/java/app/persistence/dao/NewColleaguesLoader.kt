package app.persistence.dao

import contacts.NewColleaguesRepository
import entity.NewColleague
import kotlinx.coroutines.CoroutineScope

/**
 * The new colleagues' sync ([kind] 1): the server's list of colleagues who joined lately is stored in
 * the `newColleagues` table (a row already there is replaced). An unreachable server, or an answer the converter could not read (Unit), leaves the table as it is.
 */
class NewColleaguesLoader(private val repository: NewColleaguesRepository, private val kind: Int) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        require(kind == 1) { "the new colleagues' sync is kind 1, not $kind" }
        val colleagues = yf.answerOf<List<com.quaranix.messenger.android.io.model.receive.NewColleagueResponse>> { repository.api.getNewColleagues() } ?: return
        repository.dao.insertAll(colleagues.map { NewColleague(it.id, it.joinedTs, false) })
    }
}
