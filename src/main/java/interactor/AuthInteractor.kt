package interactor

import app.prefs.shared.SharedPrefsStorage
import com.quaranix.messenger.android.io.api.OnboardApiInterface
import logout.LogoutUseCase
import io.reactivex.Scheduler
import io.reactivex.Single

/** Sign-in with user name and password, over [api]. */
class AuthInteractor(
    val api: OnboardApiInterface,
    val prefs: SharedPrefsStorage,
    private val logoutUseCase: LogoutUseCase,
    private val ioScheduler: Scheduler,
) {

    /**
     * Loads the current session's CSRF token, which every later call but a GET carries. Without a
     * session (before sign-in) there is none and nothing is stored.
     */
    fun loadSession(): Single<Any> = Single.fromCallable<Any> {
        val response = api.getCsrfToken().execute()
        response.body()?.token?.takeIf { response.isSuccessful }?.let(prefs::setCsrfToken)
        Unit
    }.subscribeOn(ioScheduler)

    fun logout(): Single<Unit> = Single.fromCallable { logoutUseCase.logout() }
}
