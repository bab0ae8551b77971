package repository

import app.prefs.shared.SharedPrefsStorage
import com.quaranix.messenger.android.io.api.CoyoApiInterface
import com.quaranix.messenger.android.io.api.OnboardApiInterface
import errors.ErrorHandler
import firebase.CoyoFirebaseDataService
import kotlin.coroutines.CoroutineContext

/** The app's settings from the server and the onboarding service; [sectionsAdapter] is the Moshi adapter of the section list (binding 66, 68). */
class ConfigRepository(
    val api: CoyoApiInterface,
    val onboardApi: OnboardApiInterface,
    val sharedPrefsStorage: SharedPrefsStorage,
    val firebaseDataService: CoyoFirebaseDataService,
    val dispatcher: CoroutineContext,
    val errorHandler: ErrorHandler,
    val sectionsAdapter: Any,
    val jitTranslationRepository: JitTranslationRepository,
)
