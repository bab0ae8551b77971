package repository

import app.messaging.FirebaseDataService
import app.prefs.shared.SharedPrefsStorage
import com.quaranix.messenger.android.io.api.CoyoApiInterface
import com.quaranix.messenger.android.io.api.OnboardApiInterface
import com.quaranix.messenger.android.io.model.receive.SectionResponse
import com.squareup.moshi.JsonAdapter
import errors.ErrorHandler
import firebase.CoyoFirebaseDataService
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.channels.Channel

/**
 * The app's settings manager (binding 66): syncs the signed-in tenant's profile schema into the
 * settings, where the contact screens read it; [sectionsAdapter] is the Moshi adapter of the section
 * list (binding 68).
 */
class ConfigRepository(
    val api: CoyoApiInterface,
    val onboardApi: OnboardApiInterface,
    val sharedPrefsStorage: SharedPrefsStorage,
    val firebaseDataService: CoyoFirebaseDataService,
    val dispatcher: CoroutineContext,
    val errorHandler: ErrorHandler,
    val sectionsAdapter: Any,
    val jitTranslationRepository: JitTranslationRepository,
) : FirebaseDataService {

    override val coroutineContext: CoroutineContext = dispatcher + SupervisorJob()

    /** Sync requests; requests made while a sync waits or runs merge into one. */
    val requests = Channel<Unit>(Channel.CONFLATED)

    /** The first sync, at launch: one more request. */
    override fun start() = refresh()

    override fun refresh() {
        requests.trySend(Unit)
    }

    /** Stores the profile schema; without a session there is none to ask for. */
    suspend fun sync() {
        if (!sharedPrefsStorage.isLoggedIn()) return
        try {
            val response = api.getProfileSections()
            val sections = response.body()
            if (response.isSuccessful && sections != null) {
                @Suppress("UNCHECKED_CAST")
                val adapter = sectionsAdapter as JsonAdapter<List<SectionResponse>>
                sharedPrefsStorage.setProfileFields(adapter.toJson(sections))
            }
        } catch (e: Exception) {
            errorHandler.report(e)
        }
    }
}
