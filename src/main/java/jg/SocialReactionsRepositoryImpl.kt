package jg

import app.prefs.shared.SharedPrefsStorage
import com.quaranix.messenger.android.io.api.CoyoApiInterface
import errors.ErrorHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import repository.LikeableItemRepository
import repository.SocialReactionsRepository
import kotlin.coroutines.CoroutineContext

/** The app's reactions repository: [start] fetches the reactions the server offers and keeps them in the preferences. */
class SocialReactionsRepositoryImpl(
    private val sharedPrefsStorage: SharedPrefsStorage,
    private val api: CoyoApiInterface,
    private val errorHandler: ErrorHandler,
    dispatcher: CoroutineContext,
    likes: LikeableItemRepository,
) : SocialReactionsRepository(sharedPrefsStorage, likes, errorHandler), CoroutineScope {

    override val coroutineContext: CoroutineContext = dispatcher + SupervisorJob()

    /** The reactions are the signed-in user's; on a failure the stored ones stay. */
    fun start() {
        if (!sharedPrefsStorage.isLoggedIn()) return
        launch {
            try {
                val response = api.getSocialReactions()
                response.body()?.takeIf { response.isSuccessful }?.let { sharedPrefsStorage.setSocialReactions(it) }
            } catch (e: Exception) {
                errorHandler.handle(e)
            }
        }
    }

    /** A sign-in drops the reactions kept so far; the signed-in user's are fetched anew. */
    override fun clear() {
        super.clear()
        start()
    }
}
