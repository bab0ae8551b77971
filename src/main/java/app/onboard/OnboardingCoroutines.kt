/*
 * Wraps two onboarding coroutine bodies as suspend function objects that take a CoroutineScope, so
 * a launcher can run them directly. Each ignores the scope and its completion argument and
 * delegates to the matching top-level function with the stored view model, plus the domain for the
 * password change.
 */
package app.onboard

import com.quaranix.messenger.android.feature.onboard.OnboardingViewModel
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

/** The launch block of [checkAuthMode]. */
class AuthModeCheckCoroutine(private val model: OnboardingViewModel, @Suppress("UNUSED_PARAMETER") completion: Continuation<*>?) :
    suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = checkAuthMode(model)
}

/** The launch block of [passwordChangeCoroutine]. */
class PasswordChangeCoroutine(
    private val model: OnboardingViewModel,
    private val domain: String,
    @Suppress("UNUSED_PARAMETER") completion: Continuation<*>?,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = passwordChangeCoroutine(model, domain)
}
