package pagesubscriptions

import android.view.View
import androidx.fragment.app.Fragment

/** How the subscribed pages list stands when it is not showing pages. */
enum class ListState { NETWORK_ERROR, NO_DATA, NO_SPACES_AVAILABLE }

/** The list of subscribed pages (CallbackDispatcher 24 shows its [ListState]). */
abstract class PageSubscriptionsFragment : Fragment() {
    abstract fun displayErrorState()

    abstract fun displayEmptyState()

    abstract fun requireBinding(): Views

    interface Views {
        val errorContainer: View
    }
}
