package notifications

import androidx.fragment.app.Fragment
import com.quaranix.messenger.android.feature.home.notifications.NotificationsViewModel

/** The notifications list: pull-to-refresh reloads it (CallbackDispatcher kind 28), a tap marks one read (ClickDispatcher 6). */
abstract class NotificationsFragment : Fragment() {
    abstract val viewModel: NotificationsViewModel
}
