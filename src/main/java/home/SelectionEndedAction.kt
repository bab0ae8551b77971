package home

import android.view.View
import com.quaranix.messenger.android.feature.home.HomeActivity
import kotlinx.coroutines.CoroutineScope

/** Run when a selection ends: the bottom navigation shows again. */
class SelectionEndedAction(private val activity: HomeActivity, private val continuation: Any?) :
    suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        activity.binding.bottomNavigation.visibility = View.VISIBLE
    }
}
