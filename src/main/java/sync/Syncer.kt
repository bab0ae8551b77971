package sync

import app.message.repository.ChannelRepository
import app.message.repository.MessageRepository
import app.messaging.SessionProvider
import app.prefs.shared.SharedPrefsStorage
import app.storage.StorageCleanup
import errors.ErrorHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import repository.SyncRepository
import repository.SyncService
import kotlin.coroutines.CoroutineContext

/** The syncer of channels and messages (binding 11), the model syncer the app and its screens start. */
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
) : SessionProvider, CoroutineScope {

    override val coroutineContext: CoroutineContext = dispatcher + SupervisorJob()

    /** Clears the stored local file paths of attachments whose file is gone; a failure goes to the error handler. */
    override fun refresh() {
        launch {
            try {
                storage.deleteMissingLocalFiles()
            } catch (e: Exception) {
                errorHandler.handle(e)
            }
        }
    }

    /**
     * Stores the user's channels (a page of 100, with their members and last messages) as the server has them; a refused or
     * unreachable server (an error answer) goes to the error handler and [syncState], as a failure that throws does.
     */
    override fun sync() {
        launch {
            isSyncing.postValue(true)
            try {
                val response = app.messaging.channelFetchCoroutine(syncService, app.messaging.ChannelRequest(null), null, null)
                if (!response.isSuccessful) throw retrofit2.HttpException(response)
                response.body()?.let { channelRepository.saveChannels(it) }
            } catch (e: Exception) {
                errorHandler.handle(e)
                syncState.postValue(app.contacts2.UiState.Error(e))
            }
            isSyncing.postValue(false)
        }
    }

    /** A failed channel sync, for the screens that show it (the contacts tab). */
    override val syncState = androidx.lifecycle.MutableLiveData<app.contacts2.UiState<*>>()
    override val isSyncing = androidx.lifecycle.MutableLiveData(false)
}
