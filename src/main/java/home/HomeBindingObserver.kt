package home

import com.quaranix.messenger.android.databinding.ActivityHomeBinding
import com.quaranix.messenger.android.feature.home.HomeActivity

/** Kind 0: the view model's FAB state; true shows the home screen's floating button, false hides it. */
class HomeBindingObserver(private val activity: HomeActivity, private val binding: ActivityHomeBinding, private val kind: Int) :
    (Any?) -> Unit {
    override fun invoke(value: Any?) {
        if (value == true) binding.fab.show() else binding.fab.hide()
    }
}
