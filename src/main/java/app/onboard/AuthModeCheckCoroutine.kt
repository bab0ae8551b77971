package app.onboard

import com.quaranix.messenger.android.feature.onboard.OnboardingViewModel

// Save in the shared data store whether the API access mode is used
suspend fun checkAuthMode(onboardingViewModel: OnboardingViewModel) {
    // True only when the access mode is exactly "api"; null or anything else saves false.
    onboardingViewModel.sharedDataStore.saveAuthMode(
        onboardingViewModel.prefs.getAccessMode() == "api"
    )
}
