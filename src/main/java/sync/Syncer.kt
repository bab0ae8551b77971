package sync

import app.message.repository.ChannelRepository
import app.message.repository.MessageRepository
import app.prefs.shared.SharedPrefsStorage
import app.storage.StorageCleanup
import errors.ErrorHandler
import repository.SyncRepository
import repository.SyncService
import kotlin.coroutines.CoroutineContext

/** The syncer of channels and messages (binding 11). */
class Syncer(
    val dispatcher: CoroutineContext,
    val syncService: SyncService,
    val syncRepository: SyncRepository,
    val messageRepository: MessageRepository,
    val errorHandler: ErrorHandler,
    val sharedPrefsStorage: SharedPrefsStorage,
    val channelRepository: ChannelRepository,
    val messagesDao: MessageRepository,
    val storage: StorageCleanup,
)
