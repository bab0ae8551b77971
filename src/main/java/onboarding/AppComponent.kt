package onboarding

import com.quaranix.messenger.android.feature.onboard.OnboardingViewModel
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

/** Runs when another domain is chosen: the data kept for the previous one is deleted. */
class AppComponent(private val model: OnboardingViewModel, @Suppress("UNUSED_PARAMETER") completion: Continuation<*>?) :
    suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        model.database.clearAllTables()
        model.memoryDatabase.clearAllTables()
        model.webStorage.deleteAllData()
    }
}
