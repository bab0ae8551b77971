package app.messaging

import android.content.Context
import app.prefs.shared.SharedPrefsStorage
import com.quaranix.messenger.android.io.api.OnboardApiInterface
import com.quaranix.messenger.android.io.network.SessionCheckResult
import logout.LogoutUseCase
import io.reactivex.Scheduler
import io.reactivex.Single
import java.io.IOException
import retrofit2.Response

/**
 * Checks whether the signed-in user's session still holds: a session-cookie sign-in asks for the
 * session's CSRF token, a token sign-in trades its refresh token for new tokens. A 401 or 400
 * reply means the session is gone: the user is signed out here and the start screen opens in place of the app's
 * screens (no screen hears of the sign-out: later calls' 401s are not reported once signed out). Other failures are retried.
 */
class FeedsPagerAdapter(
    val appContext: Context,
    val sharedPreferences: SharedPrefsStorage,
    val logoutUseCase: LogoutUseCase,
    val apiScheduler: Scheduler,
    val onboardApiInterface: OnboardApiInterface,
) {

    fun check(): SessionCheckResult {
        if (!sharedPreferences.isLoggedIn()) return SessionCheckResult.SUCCESS
        val response: Response<*> = try {
            Single.fromCallable {
                if (sharedPreferences.isApiContext()) {
                    onboardApiInterface.refreshToken(sharedPreferences.getRefreshToken(), "refresh_token").execute().also { reply ->
                        reply.body()?.let {
                            sharedPreferences.setAccessToken(it.access_token)
                            sharedPreferences.setRefreshToken(it.refresh_token)
                        }
                    }
                } else {
                    onboardApiInterface.getCsrfToken().execute().also { reply ->
                        reply.body()?.token?.let(sharedPreferences::setCsrfToken)
                    }
                }
            }.subscribeOn(apiScheduler).blockingGet()
        } catch (e: RuntimeException) {
            if (e.cause is IOException) return SessionCheckResult.RETRY
            throw e
        }
        return when {
            response.isSuccessful -> SessionCheckResult.SUCCESS
            response.code() == 401 || response.code() == 400 -> {
                logoutUseCase.logout()
                appContext.startActivity(android.content.Intent(appContext, com.quaranix.messenger.android.feature.onboard.OnBoardingActivity::class.java)
                    .addFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK or android.content.Intent.FLAG_ACTIVITY_CLEAR_TASK))
                SessionCheckResult.FAILURE
            }
            else -> SessionCheckResult.RETRY
        }
    }
}
