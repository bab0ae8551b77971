/*
 * Ignores the callback value and subscribes the shared FirebaseMessaging instance through
 * subscribeIfEnabled, using the view model's shared preferences storage and a BookmarkClick built
 * from the view model.
 */
package menunavigation

import com.quaranix.messenger.android.feature.home.menunavigations.MenuNavigationsViewModel
import com.google.firebase.messaging.FirebaseMessaging
import push.subscribeIfEnabled

class MenuViewModelCallback(
    private val viewModel: MenuNavigationsViewModel,
    private val kind: Int
) : (Any?) -> Unit {

    override fun invoke(value: Any?) {
        // Kind 0 passes 0 to BookmarkClick; every other kind, including negative ones, passes 1.
        when (kind) {
            0 -> FirebaseMessaging.getInstance().subscribeIfEnabled(
                viewModel.sharedPrefsStorage,
                BookmarkClick(viewModel, 0))

            else -> FirebaseMessaging.getInstance().subscribeIfEnabled(
                viewModel.sharedPrefsStorage,
                BookmarkClick(viewModel, 1))
        }
    }
}
