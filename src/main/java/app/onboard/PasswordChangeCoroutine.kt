/*
 * Suspends while the shared data store sends a password change for the given domain.
 */
package app.onboard

import com.quaranix.messenger.android.feature.onboard.OnboardingViewModel

suspend fun passwordChangeCoroutine(
    onboardingViewModel: OnboardingViewModel,
    domain: String
)  {
    onboardingViewModel.sharedDataStore.sendPasswordChange(domain)
}
