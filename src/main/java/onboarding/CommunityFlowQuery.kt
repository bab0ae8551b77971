package onboarding

import app.onboard.OnboardingStep
import com.quaranix.messenger.android.feature.onboard.OnboardingViewModel
import com.quaranix.messenger.android.io.model.receive.AuthProvider
import com.quaranix.messenger.android.io.network.exceptions.BackendVersionNotSupportedException
import com.quaranix.messenger.android.io.network.exceptions.NotFoundException
import java.io.File
import java.io.IOException
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Checks the chosen domain: its server must answer with a version the app supports. Then the
 * sign-in step follows; otherwise the error is shown, inline ([errorCallback]) when the model
 * has no message for it.
 */
class CommunityFlowQuery(
    private val model: OnboardingViewModel,
    @Suppress("UNUSED_PARAMETER") cacheDir: File,
    private val errorCallback: (Boolean) -> Unit,
    @Suppress("UNUSED_PARAMETER") completion: Continuation<*>?,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        try {
            val response = model.authInteractor.api.getBackendVersion()
            when {
                response.code() == 404 -> throw NotFoundException()
                !response.isSuccessful -> throw IOException(response.message())
            }
            model.prefs.setBackendVersion(response.body())
            if (!model.prefs.isBackendVersionSupported()) throw BackendVersionNotSupportedException()
            // The sign-in screen lists the domain's single sign-on providers (none when the server names none).
            model.authenticationProviders.postValue(model.authInteractor.api.getAuthProviders().body().orEmpty()
                .mapNotNull { p -> (p["name"] as? String)?.let { AuthProvider(it, p["slug"] as? String ?: "") } })
            model.step.postValue(OnboardingStep.LOGIN)
        } catch (e: Exception) {
            if (!model.handleLoginError(e)) withContext(Dispatchers.Main) { errorCallback(true) }
        } finally {
            model.loading.postValue(false)
        }
    }
}
