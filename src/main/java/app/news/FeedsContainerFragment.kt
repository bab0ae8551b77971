/*
 * Hosts the feeds list as a child fragment and owns the feed tab's toolbar menu. onViewCreated
 * either reuses the FeedsFragment restored under the tag FEEDS_FRAGMENT or adds a new one that
 * shares the container's arguments. Resume, pause, back-press and scroll-to-top calls are then
 * forwarded to that child. Each time the menu is prepared, the notifications and surveys items get
 * their visibility from stored permissions and settings. The notifications item is kept so the
 * HomeCallbacks methods can later change its icon and content description.
 */
package app.news

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import com.quaranix.messenger.android.feature.home.HomeActivity
import com.quaranix.messenger.android.feature.home.news.FeedsContainerViewModel
import com.quaranix.messenger.android.feature.home.notifications.NotificationsActivity
import com.quaranix.winside.engage.android.R
import app.base.BaseBindingFragment
import app.callbacks2.HomeCallbacks
import app.callbacks2.HomeListener
import app.prefs.shared.SharedPrefsStorage
import kotlinx.coroutines.launch

class FeedsContainerFragment : BaseBindingFragment(), HomeCallbacks {

    /**
     * Read in onPrepareOptionsMenu, so it must be assigned before the menu is first prepared.
     */
    lateinit var sharedPrefsStorage: SharedPrefsStorage

    lateinit var feedsFragment: FeedsFragment

    private val feedsViewModel by viewModels<FeedsContainerViewModel>()

    private var notificationsMenuItem: MenuItem? = null
    /**
     * Set only when the attaching context implements HomeListener; otherwise it stays null.
     */
    private var homeListener: HomeListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (arguments?.containsKey("senderId") == null) checkNotificationsAndPoke()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is HomeListener) homeListener = context
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.menu_feeds_tab, menu)
    }

    override fun onPrepareOptionsMenu(menu: Menu) {
        // Kept in a field so onVisibilityChanged and setNotificationsContentDescription can update
        // the item later; it becomes null when the menu has no such item.
        notificationsMenuItem = menu.findItem(R.id.menuItemNotifications)?.apply {
            isVisible = sharedPrefsStorage.getGlobalPermissions().contains("ACCESS_NOTIFICATIONS")
        }

        menu.findItem(R.id.menuItemSurveys)?.run {
            icon?.setTint(ContextCompat.getColor(requireContext(), R.color.action_color))
            // The surveys item shows only when the insights_employee setting is true; a missing
            // setting reads as false.
            isVisible = feedsViewModel.featureManager.sharedPrefsStorage.settings.getBoolean("insights_employee", false).get()
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.menuItemNotifications -> navigator().run {
                startActivity(Intent(context, NotificationsActivity::class.java))
            }
            // The dashboard URL arrives asynchronously: the browser opens when the LiveData emits,
            // and the observer is bound to the view's lifecycle.
            R.id.menuItemSurveys -> feedsViewModel.loadSurveyDashboard().observe(viewLifecycleOwner) {
                navigator().browseToUrl(it)
            }
        }
        // Every item id, including unmatched ones, is reported as handled.
        return true
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_feeds_container, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        activity?.run {
            // No child is created or added while the activity is finishing.
            if (isFinishing.not()) {
                // A re-created container (the device turned) gets its feeds back from the saved state: that one is kept, not a second added.
                val restored = childFragmentManager.findFragmentByTag("FEEDS_FRAGMENT") as FeedsFragment?
                if (restored != null) { feedsFragment = restored; return }
                // The child receives the same arguments bundle as the container.
                feedsFragment = FeedsFragment().apply { arguments = this@FeedsContainerFragment.arguments }
                with(childFragmentManager) {
                    // commitAllowingStateLoss lets the add go through even after state has been
                    // saved.
                    beginTransaction().add(R.id.newsContainer, feedsFragment, "FEEDS_FRAGMENT").commitAllowingStateLoss()
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        (activity as? HomeActivity)?.run {
            toolbarBinding.toolbarForSearch.cancelButton.isVisible = true
            binding.searchBars.setExpanded(true, true)
        }
        // The child's onResume and onPause are called directly, in step with the container's own.
        feedsFragment.onResume()
        (homeListener as HomeActivity?)?.run {
            // onFeedsVisible is launched only when the flag value is exactly true; a null or false
            // value skips it.
            if (viewModel.lazyFeatureFlags.value.value == true) {
                viewModel.launch { viewModel.onFeedsVisible() }
            }
        }
    }

    override fun onPause() {
        super.onPause()
        feedsFragment.onPause()
    }

    override fun onStart() {
        super.onStart()
    }

    /**
     * The child's result decides whether the back press is consumed.
     */
    override fun handleBackPress(): Boolean = feedsFragment.handleBackPress()

    override fun onVisibilityChanged(visible: Boolean) {
        // A visible value of true gives the filled icon and false gives the normal one.
        notificationsMenuItem?.setIcon(
            if (visible) R.drawable.ic_notifications_filled
            else R.drawable.ic_notifications_normal
        )
    }

    override fun setNotificationsContentDescription(contentDescription: String) {
        notificationsMenuItem?.contentDescription = contentDescription
    }

    override fun scrollToTop() {
        // The guard is needed because feedsFragment is only assigned in onViewCreated.
        if (::feedsFragment.isInitialized) feedsFragment.scrollToTop()
    }

    /**
     * The main feed's toolbar menu: the notifications bell (shown with the ACCESS_NOTIFICATIONS
     * permission) and the surveys item, checked again each time the menu is prepared.
     */
    private fun checkNotificationsAndPoke() {
        // Enables the options-menu callbacks, then invalidates the menu so onPrepareOptionsMenu
        // runs again and recomputes item visibility.
        setHasOptionsMenu(true)
        activity?.invalidateOptionsMenu()
    }
}
