/*
 * Turns the outcome of a password change or login into UI feedback. In both modes it clears the
 * view model's loading flag. On failure it reports a string resource through displayError(true,
 * ...), unless the view model claims a login error for itself.
 */
package app.onboard

import retrofit2.Response
import com.quaranix.messenger.android.feature.onboard.OnboardingViewModel
import com.quaranix.messenger.android.io.network.exceptions.BadRequestException
import com.quaranix.winside.engage.android.R
import io.reactivex.Single
import java.net.HttpURLConnection
import timber.log.Timber

/**
 * With type 0, a response becomes a Single. Any other type treats value as a login Throwable
 * and returns Unit.
 */
class CredentialsResultHandler(private val model: OnboardingViewModel,
                               private val displayError: (inline: Boolean, resId: Int) -> Unit,
                               private val type: Int) : (Any?) -> Any? {

    override fun invoke(value: Any?): Any? {
        return when (type) {
            0 -> {
                val result = value as Response<*>
                // Cleared before the result is inspected, so the spinner stops on success and
                // failure alike.
                model.loading.postValue(false)

                if (result.isSuccessful) {
                    Single.just(Unit)
                } else {
                    // Only HTTP 400 shows the wrong-old-password message; any other failing code
                    // shows nothing, but the Single still fails.
                    when (result.code()) {
                        HttpURLConnection.HTTP_BAD_REQUEST -> {
                            displayError(true, R.string.auth_change_password_incorrect_old_password_error)
                        }
                    }

                    // Failing the Single stops the steps that follow in the caller's chain.
                    Single.error<Unit>(BadRequestException("Bad request"))
                }
            }

            else -> {
                // Any value that is not a Throwable throws ClassCastException here.
                val error = value as Throwable
                Timber.e(error)
                model.loading.postValue(false)

                // Show the invalid credentials error unless the view model handled the error itself
                if (!model.handleLoginError(error)) {
                    displayError(true, R.string.auth_login_invalid_credentials_error)
                }
                Unit
            }
        }
    }
}
