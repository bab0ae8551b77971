package app.messaging

import androidx.lifecycle.MutableLiveData
import app.prefs.shared.SharedPrefsStorage
import base.FeatureManager
import com.quaranix.messenger.android.io.api.CoyoApiInterface
import com.quaranix.messenger.android.io.api.OnboardApiInterface
import errors.ErrorHandler
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob

/**
 * The signed-in user's global permissions: kept in the preferences ("global_permissions") and
 * shown to the screens through [permissions]; synced from the server after a sign-in.
 */
class OnboardRepository(
    val coyoApiInterface: CoyoApiInterface,
    val onboardApiInterface: OnboardApiInterface,
    val sharedPrefsStorage: SharedPrefsStorage,
    dispatcher: CoroutineContext,
    val errorHandler: ErrorHandler,
    val featureManager: FeatureManager,
) : CoroutineScope {

    override val coroutineContext: CoroutineContext = dispatcher + SupervisorJob()

    val permissions = MutableLiveData<Set<String>>()

    /** Tells the observers the stored permissions again. */
    fun notifyChanged() {
        permissions.postValue(sharedPrefsStorage.getGlobalPermissions())
    }

    companion object {
        /** Starts the repository off with what is stored. */
        fun initialize(repository: OnboardRepository) = repository.notifyChanged()
    }
}

/** Fetches the user's global permissions and stores them; a failure keeps the stored ones. */
suspend fun permissionsSync(repository: OnboardRepository) {
    try {
        val response = repository.coyoApiInterface.getGlobalPermissions(repository.sharedPrefsStorage.getUserId())
        val permissions = response.body()
        if (response.isSuccessful && permissions != null) {
            repository.sharedPrefsStorage.settings.getStringSet("global_permissions").set(permissions.toSet())
            repository.notifyChanged()
        }
    } catch (e: Exception) {
        repository.errorHandler.report(e)
    }
}

suspend fun permissionsUpdater(repository: OnboardRepository) = permissionsSync(repository)
