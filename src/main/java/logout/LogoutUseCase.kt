package logout

import android.content.Context
import android.content.Intent
import android.webkit.WebStorage
import androidx.core.app.NotificationManagerCompat
import app.messaging.AttachmentRepository
import app.messaging.FileUploader
import app.persistence.dao.SyncMarkerDao
import app.prefs.shared.SharedPrefsStorage
import com.quaranix.messenger.android.io.api.CoyoApiInterface
import com.quaranix.messenger.android.io.network.WebSocketService
import com.quaranix.messenger.android.io.persistence.CoyoMemoryDatabase
import coroutines.CoroutineContextProvider
import datastore.SharedDataStore
import errors.ErrorHandler
import kotlinx.coroutines.runBlocking
import notifications.Notifier
import repository.DataInvalidationTracker
import services.WebSocketServiceStarter

/**
 * Signs the user out on this device: the transfers and uploads are cancelled (not the app's own periodic work),
 * the socket service is unbound and stops, the notifications go, the web views' storage and cookies, the memory database and the
 * stored one (the next user's SSO sign-in clears nothing) are emptied (so are the landing pages and the app time not uploaded yet, kept in memory), and the session, permissions and sync markers are dropped from the stored settings and the
 * shared data store. [fileTransferManager] is the graph's attachment repository, whose transfers run
 * in the work manager.
 */
class LogoutUseCase(
    private val context: Context,
    private val webStorage: WebStorage,
    private val serviceStarter: WebSocketServiceStarter,
    private val api: CoyoApiInterface,
    private val notifier: Notifier,
    private val fileTransferManager: AttachmentRepository,
    private val fileUploader: FileUploader,
    private val memoryDatabase: CoyoMemoryDatabase,
    private val sharedPrefsStorage: SharedPrefsStorage,
    private val syncMarkerDao: SyncMarkerDao,
    private val invalidationTracker: DataInvalidationTracker,
    private val errorHandler: ErrorHandler,
    private val sharedDataStore: SharedDataStore,
    private val coroutines: CoroutineContextProvider,
    private val widgetRepository: ig.WidgetRepository? = null,
    private val timeTracking: app.timetracking.TimeTrackingRepository? = null,
) {
    fun logout() {
        fileTransferManager.cancelAllObservables()
        context.stopService(Intent(context, WebSocketService::class.java))
        // A bound service outlives stopService: the screens' binding is released, so the socket connected as this user closes.
        if (serviceStarter.isBound) serviceStarter.context.unbindService(serviceStarter)
        serviceStarter.isBound = false
        serviceStarter.service = null
        NotificationManagerCompat.from(context).cancelAll()
        webStorage.deleteAllData()
        // The web views' cookies too: the next web sign-in reads the domain's cookies into its session.
        android.webkit.CookieManager.getInstance().removeAllCookies(null)
        memoryDatabase.clearAllTables()
        // The stored database too (the sync-marker dao's): an SSO sign-in, unlike users/me's account switch, keeps what it finds.
        syncMarkerDao.database.clearAllTables()
        widgetRepository?.landingPages?.clear()
        sharedPrefsStorage.clearSession()
        sharedPrefsStorage.clearGlobalPermissions()
        sharedPrefsStorage.clearChannelSyncMarkers()
        sharedPrefsStorage.clearContactSyncMarkers()
        runBlocking(coroutines.io) {
            sharedDataStore.clear()
            timeTracking?.clear()
        }
    }
}
