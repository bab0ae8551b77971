package home

import android.view.View
import com.quaranix.messenger.android.feature.home.HomeActivity
import kotlinx.coroutines.CoroutineScope

/** Run when a selection starts: the bottom navigation gives its place to the selection. */
class SelectionStartedAction(private val activity: HomeActivity, private val continuation: Any?) :
    suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        activity.binding.bottomNavigation.visibility = View.GONE
    }
}
