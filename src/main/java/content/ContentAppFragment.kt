package content

import androidx.fragment.app.Fragment
import com.quaranix.messenger.android.feature.apps.content.ContentAppViewModel

/** A content app's screen: pull-to-refresh reloads its page (CallbackDispatcher kind 9). */
abstract class ContentAppFragment : Fragment() {
    abstract val viewModel: ContentAppViewModel
}
