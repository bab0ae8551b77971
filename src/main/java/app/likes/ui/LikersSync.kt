package app.likes.ui

import com.quaranix.messenger.android.feature.likes.ReactionsViewModel
import kotlinx.coroutines.CoroutineScope
import retrofit2.HttpException
import timber.log.Timber
import java.io.IOException

/** Fetches the likers of the model's target into the database (on a failed call the stored ones stay), its stored count reset first and counted anew after. */
class ReactionsSyncCoroutine(private val model: ReactionsViewModel) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        model.syncReactions()
        try {
            model.repository.syncLikers(model.targetKey)
        } catch (e: HttpException) {
            Timber.w(e)
        } catch (e: IOException) {
            Timber.w(e)
        }
        model.countReactions()
    }
}
