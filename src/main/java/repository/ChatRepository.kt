package repository

import app.prefs.shared.SharedPrefsStorage
import com.quaranix.messenger.android.io.api.CoyoApiInterface
import com.quaranix.messenger.android.io.persistence.CoyoDatabase
import errors.ErrorHandler
import kotlin.coroutines.CoroutineContext

/**
 * The chat repository the singleton component builds over its dispatchers, the database, the prefs,
 * the error handler, the API interface and the analytics events; its calls come with the screens
 * that use it.
 */
class ChatRepository(
    val coroutineContext: CoroutineContext,
    val database: CoyoDatabase,
    val sharedPrefsStorage: SharedPrefsStorage,
    val errorHandler: ErrorHandler,
    val api: CoyoApiInterface,
    val analyticsEventRepository: AnalyticsEventRepository
)
