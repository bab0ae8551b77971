package app.news

import android.content.Context
import android.content.res.Configuration
import android.os.Bundle
import android.view.View
import android.view.ViewOutlineProvider
import androidx.fragment.app.viewModels
import app.base.BaseBindingFragment
import app.binding.delegates.fragmentViewBinding
import app.base.BaseBindingFragment as ContactSelectionFragment
import translations.TranslationsRepository
import app.setup.hide
import app.setup.show
import app.timeline.TimelineFragment
import com.quaranix.messenger.android.databinding.FragmentHomeFeedsBinding
import com.quaranix.messenger.android.feature.home.HomeActivity
import com.quaranix.messenger.android.feature.home.news.FeedsViewModel
import com.quaranix.winside.engage.android.R
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class FeedsFragment : BaseBindingFragment(
        R.layout.fragment_home_feeds,
        16
) {

    // region Variables and Accessors
    val viewModel: FeedsViewModel by viewModels()
    val binding by fragmentViewBinding(FragmentHomeFeedsBinding::bind)

    var feedsHost: ActivityHost? = null
    lateinit var feedsTabAdapter : FeedsPagerAdapter
    lateinit var translationsRepository: TranslationsRepository
    var outlineProvider : ViewOutlineProvider? = null
    // endregion Variables and Accessors

    // region Private methods
    // Polls every 50 ms, at most 100 times, until the activity is attached and the tabs are loaded.
    suspend fun waitForTabs(){
        var i = 0
        // Reads feedsTabAdapter, so it must run only after onViewCreated has assigned it. It gives
        // up after about 5 seconds (100 × 50 ms) even if no tabs ever arrive.
        while ((activity == null || feedsTabAdapter.tabs.size == 0) && i<100){
            delay(50)
            i++
        }
    }
    // endregion Private methods

    // region Overrides
    override fun onStart() {
        super.onStart()
        updateTitle()
        updateFloatingButton()
        launch { liftAppBar() }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // feedsTabAdapter is lateinit and only assigned here. updateTitle, updateFloatingButton
        // and waitForTabs throw if they run before this point.
        feedsTabAdapter = FeedsPagerAdapter(this,viewModel.feedType,viewModel.senderName,viewModel.senderAvatar,viewModel.featureManager.sharedPrefsStorage.getGlobalPermissions().contains("CREATE_TIMELINE_ITEM"))
        viewModel.feedItems.observe(viewLifecycleOwner) {items -> FeedsAppsTabsHandler(this, 0)(items)

        }
        // The tab strip shows only with two tabs or more (the view model's count of the tabs it loads).
        viewModel.hasEnoughItems.observe(viewLifecycleOwner) { FeedsAppsTabsHandler(this, 1)(it) }

        viewModel.homeTitle.observe(viewLifecycleOwner){ title ->

        }
    }

    override fun onResume() {
        super.onResume()
        updateTitle()  // picked again: a hidden tab stays STARTED, so onStart does not run
        (activity as? HomeActivity)?.apply {
            binding.appBar.setLiftOnScroll(true)
            // The app bar keeps its own outline provider unless one has been assigned to
            // outlineProvider.
            outlineProvider?.let { outlineProvider -> binding.appBar.outlineProvider = outlineProvider }
        }
        updateFloatingButton()
        launch { liftAppBar() }  // the app bar lifts over this tab's list again, not the last tab's
    }

    override fun scrollToTop() {
        // Returns early when detached, so childFragmentManager is never touched then.
        if (!isAdded) return
        ((childFragmentManager.findFragmentByTag("f" + binding.viewPager.currentItem) as? ContactSelectionFragment)?.takeIf { it.isAdded })?.scrollToTop()
    }
    // endregion Overrides

    // region Public methods
    fun updateTitle() {
        activity?.takeIf { it is HomeActivity}?.let {
            // A tab-specific title is used only with exactly one tab. Zero or several tabs fall
            // back to defaultTitle.
            if (feedsTabAdapter.tabs.size == 1) {
                // The "homepage" title is set only when displayName is non-null. The other keys
                // follow their LiveData for the view's lifetime.
                when (feedsTabAdapter.tabs[0].key) {
                    "timeline" -> viewModel.timelineTitle.observe(viewLifecycleOwner) { setTitle(it) }
                    "stories" -> viewModel.storiesTitle.observe(viewLifecycleOwner) { setTitle(it) }
                    "homepage" -> feedsTabAdapter.tabs[0].displayName?.let { setTitle(it) }
                    else -> viewModel.newsTitle.observe(viewLifecycleOwner) { setTitle(it) }
                }
            }
            else
                setTitle(viewModel.defaultTitle)
        }
    }

    fun setTitle(text: String) {
        activity?.takeIf { it is HomeActivity}?.let { it as HomeActivity }?.apply {
            toolbarBinding.titleText.text = text
            toolbarBinding.titleText.contentDescription = text
            toolbarBinding.titleContainer.contentDescription = text
        }
    }

    fun updateFloatingButton() {
        (activity as? HomeActivity)?.let { activity ->
            childFragmentManager.findFragmentByTag("f" + binding.viewPager.currentItem)?.let {fragment ->
                if (fragment is ContactSelectionFragment) {
                    // The button is shown only when menu item 100 is checked, the page is a
                    // TimelineFragment and all three stories checks pass.
                    activity.binding.bottomNavigation.menu.findItem(100).isChecked.takeIf { it }?.let {
                        if (fragment is TimelineFragment && activity.featureManager.sharedPrefsStorage.globalPermissions.contains("STORIES_PUBLISH") && activity.featureManager.sharedPrefsStorage.globalPermissions.contains("STORIES_WRITE") && activity.featureManager.hasStoriesAccess()){
                            activity.binding.floatingActionButton show 100
                            // Returning skips the hide below.
                            return
                        }
                    }
                    // Any other ContactSelectionFragment page hides the button.
                    hide(activity.binding.floatingActionButton, 200)
                }
            }
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)

        if (binding.tabLayout.tabCount > 1) {
            val currentIndex = binding.viewPager.currentItem
            // Picks a neighbour that always exists because tabCount > 1. For example, current 0
            // gives 1 and current 3 gives 2.
            val tempIndex = if (currentIndex > 0) currentIndex - 1 else currentIndex + 1

            val viewPager = binding.viewPager

            // Moves to a neighbouring page and back to the current one shortly after.
            viewPager.setCurrentItem(tempIndex)
            // Returns to the original page 50 ms after the jump.
            viewPager.postDelayed({
                viewPager.setCurrentItem(currentIndex)
            }, 50)
        }
    }
    // endregion Public methods

    override fun onAttach(context: Context) {
        // feedsHost stays null unless the context implements ActivityHost.
        if (context is ActivityHost) {
            feedsHost = context
        }
        super.onAttach(context)
    }

    /** True when the feeds used the back press themselves; the container asks on its behalf. */
    fun handleBackPress(): Boolean = handleBackPressed()
}
