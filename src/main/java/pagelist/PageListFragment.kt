package pagelist

import android.view.View
import androidx.fragment.app.Fragment

/** The list of pages; CallbackDispatcher 22 shows its loader while it loads. */
abstract class PageListFragment : Fragment() {
    abstract val binding: Views

    interface Views {
        val loader: View
    }
}
