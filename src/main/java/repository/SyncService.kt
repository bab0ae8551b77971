package repository

import app.message.repository.MessageRepository
import app.prefs.shared.SharedPrefsStorage
import com.quaranix.messenger.android.io.api.CoyoApiInterface
import kotlin.coroutines.CoroutineContext

/** The channels' sync with the server: the messages' repository, the API, its dispatcher and the stored markers (binding 15). */
class SyncService(
    val messageRepository: MessageRepository,
    val api: CoyoApiInterface,
    val dispatcher: CoroutineContext,
    val sharedPrefsStorage: SharedPrefsStorage,
)
