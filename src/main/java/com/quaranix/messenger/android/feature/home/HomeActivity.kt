/*
 * Hosts the main screen: a bottom navigation bar whose tabs each own one fragment in a single
 * container, switched by hiding and showing instead of replacing. onCreate picks the tabs and
 * their order from the view model's feature switches. It then re-finds each tab's fragment by tag
 * or creates and adds it, and wires the view model's LiveData to toolbar, badge, FAB and
 * navigation observers. onNewIntent turns notification, external, tab-selection and stored
 * deep-link inputs into a pendingAction or a tab change; onResume replays it for the current
 * intent, then runs and clears pendingAction. Only the selected tab id is kept in the saved state.
 */
package com.quaranix.messenger.android.feature.home

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.accessibility.AccessibilityManager
import androidx.activity.viewModels
import androidx.appcompat.view.ActionMode
import androidx.core.content.ContextCompat
import androidx.lifecycle.distinctUntilChanged
import app.base.BaseActivity
import base.ResourceCallback
import base.ViewClickListener
import com.quaranix.messenger.android.databinding.ActivityHomeBinding
import com.quaranix.messenger.android.databinding.ViewHomeToolbarBinding
import app.globalsearch.Consumer
import app.globalsearch.GlobalSearchFragment
import app.channellist.ChannelsFragment as ChannelListFragment
import app.contacts2.ContactsFragment as HomeContactsListFragment
import dashboard.DashboardFragment
import menunavigation.MenuNavigationsFragment
import app.news.FeedsContainerFragment
import app.timeline.TimelineFragment
import com.quaranix.winside.engage.android.R
import app.base.BaseBindingFragment as BaseFragment
import datastore.SharedDataStore as AppDataStore
import app.callbacks2.HomeActivityCallbacks
import home.HomeBindingObserver
import home.HomeObserver
import home.HomeTab
import app.callbacks2.MenuDescriptionSetter
import home.PendingAction
import home.SelectionEndedAction
import home.SelectionEndedListener
import home.SelectionStartedAction
import home.SelectionStartedListener
import app.callbacks2.TabSelection
import imagecache.ImageLoader
import java.lang.ref.WeakReference
import kotlinx.coroutines.launch
import logging.Logger
import app.timeline.tracking.BlogArticle
import app.navigation.Navigator as PageNavigator
import app.callbacks.BackgroundTask
import ui.TabListener
import app.core.dpToPx
import app.binding.delegates.activityViewBinding

class HomeActivity :
    BaseActivity(R.layout.activity_home, 16),
    SelectionStartedListener,
    SelectionEndedListener, app.callbacks2.HomeListener {

    /**
     * lateinit: reading any of these before it has been assigned throws; of the four, only
     * tabListener is assigned in this class (in onCreate).
     */
    lateinit var pageNavigator: PageNavigator
    lateinit var imageLoader: ImageLoader
    lateinit var dataStore: AppDataStore
    lateinit var tabListener: TabListener

    /**
     * Set from a notification or external intent and run once, then cleared, on the next onResume.
     */
    var pendingAction: PendingAction? = null
    /**
     * The tab fragment currently shown. It is set in onCreate only by the first tab fragment
     * created there, or by onRestoreInstanceState; showFragment and updateNavigationVisibility
     * read it, so it must be initialized before they run.
     */
    lateinit var activeFragment: BaseFragment
    /**
     * Ordered like the bottom navigation menu; the first entry is where onBackPressed returns to.
     */
    var tabItems: ArrayList<HomeTab> = arrayListOf()

    val binding: ActivityHomeBinding by activityViewBinding(ActivityHomeBinding::bind)
    val toolbarBinding: ViewHomeToolbarBinding by activityViewBinding(ViewHomeToolbarBinding::bind)
    val viewModel: HomeViewModel by viewModels()
    private val fragmentManager = supportFragmentManager

    // --- Métodos de Tab ---

    fun addTabFragment(fragment: BaseFragment, oldTag: String?, newTag: String?) {
        // In onCreate a non-first tab passes null as oldTag, so hasChanged is true and the
        // fragment is added hidden and capped at STARTED. The first tab passes its own tag twice,
        // so it stays visible at its normal lifecycle. Example: the channels tab after the home
        // tab gives oldTag=null, newTag="tag_channels_fragment", so it is hidden.
        val hasChanged = oldTag != newTag
        val onCommit = BackgroundTask(6, oldTag, newTag, fragment)

        fragmentManager.beginTransaction().apply {
            add(binding.fragmentContainer.id, fragment, newTag)
            if (hasChanged) hide(fragment).setMaxLifecycle(fragment, androidx.lifecycle.Lifecycle.State.STARTED)
            // The commit callback receives both tags and the fragment, so it runs only after the
            // add is committed.
            runOnCommit(onCommit)
        }.commit()
    }

    fun handleNotificationIntent(intent: Intent?) {
        // Only an intent carrying the "fromNotification" extra with a BlogArticle under "newsItem"
        // yields a pending action; any other intent leaves pendingAction as it was.
        if (intent != null && intent.extras?.containsKey("fromNotification") == true) {
            val newsItem = intent.extras?.getSerializable("newsItem") as? BlogArticle
            if (newsItem != null) {
                pendingAction = PendingAction(this, newsItem, 0)
                // Removing the flag matters because onResume feeds the same intent back through
                // onNewIntent, and this would otherwise queue the article again on every resume.
                intent.removeExtra("fromNotification")
            }
        }
    }

    fun showFragment(fragment: BaseFragment) {
        // Reselecting the tab already shown makes no transaction. activeFragment is not changed
        // here; the commit callback gets the new and the old fragment.
        if (activeFragment == fragment) return
        val oldFragment = activeFragment

        // Fade animations apply to enter and exit only, not to pop. The hidden tab is capped at
        // STARTED and the shown one raised to RESUMED, so only the visible tab is ever resumed.
        fragmentManager.beginTransaction()
            .setCustomAnimations(R.anim.fade_in, R.anim.fade_out, 0, 0)
            .hide(activeFragment).setMaxLifecycle(activeFragment, androidx.lifecycle.Lifecycle.State.STARTED)
            .show(fragment).setMaxLifecycle(fragment, androidx.lifecycle.Lifecycle.State.RESUMED)
            .runOnCommit(BackgroundTask(5, this@HomeActivity, fragment, oldFragment))
            .commit()
    }

    fun setToolbarLoading(show: Boolean) {
        val img = toolbarBinding.homeFragmentToolbarLoadingIndicator
        img.visibility = if (show) View.VISIBLE else View.GONE
        if (show) {
            // Pivot type 1 with 0.5 on both axes spins around the view's own centre; a repeatCount
            // of -1 repeats one full turn per 1000 ms until clearAnimation stops it.
            val anim = android.view.animation.RotateAnimation(0f, 360f, 1, 0.5f, 1, 0.5f).apply {
                duration = 1000
                repeatCount = -1
            }
            img.startAnimation(anim)
        } else {
            img.clearAnimation()
        }
    }

    fun setTabBadgeVisible(tab: TabSelection, visible: Boolean) {
        // Badge offsets are converted from dp so the dot sits at the same place on any screen
        // density.
        val horizontalOffset = dpToPx(2)
        val verticalOffset = dpToPx(-1)
        val itemId = tab.menuId

        val navView = binding.bottomNavigation
        if (visible) {
            // getOrCreateBadge reuses an existing badge, so repeated calls with visible=true do
            // not stack badges.
            val badge = navView.getOrCreateBadge(itemId)
            badge.horizontalOffset = horizontalOffset
            badge.verticalOffset = verticalOffset
        } else {
            navView.removeBadge(itemId)
        }
    }

    fun updateNavigationVisibility() {
        // Application id of this build
        val applicationId = "com.quaranix.winside.engage.android"
        val isMessengerApp = applicationId.startsWith("com.quaranix.messenger.android")
        // The literal id does not start with the messenger prefix, so isMessengerApp is false and
        // the feeds header shows whenever the feeds container is the active tab; logo and header
        // are never visible together.
        val showFeedsHeader = !isMessengerApp && activeFragment is FeedsContainerFragment

        toolbarBinding.toolbarLogo.visibility = if (showFeedsHeader) View.GONE else View.VISIBLE
        toolbarBinding.toolbarFeedsHeader.visibility = if (showFeedsHeader) View.VISIBLE else View.GONE
        // The start-chat text is shown only while the channel list is the active tab.
        toolbarBinding.textViewStartChatChannelList.visibility = if (activeFragment is ChannelListFragment) View.VISIBLE else View.GONE
    }

    override fun onSelectionStarted(actionMode: ActionMode) {
        binding.fab.hide()
        val menu = binding.bottomNavigation.menu
        // While an action-mode selection is running, every tab item is disabled and the FAB
        // hidden, so the user cannot switch tabs mid-selection; onSelectionEnded undoes both.
        for (i in 0 until menu.size()) menu.getItem(i).isEnabled = false
        launch(block = SelectionStartedAction(this@HomeActivity, null))
    }

    override fun onBackPressed() {
        // The active tab gets first chance to consume back; only unhandled presses reach the tab
        // logic.
        if (activeFragment.handleBackPressed()) return
        // With no tabs, or a first tab without a fragment, the press is consumed and nothing
        // happens.
        val firstTab = tabItems.firstOrNull() ?: return
        val target = firstTab.fragment ?: return
        // Back leaves the activity only from the first tab; from any other tab it first returns to
        // the first tab and checks its menu item by hand.
        if (activeFragment == target) {
            super.onBackPressed()
        } else {
            showFragment(target)
            binding.bottomNavigation.menu.findItem(firstTab.tab.menuId).isChecked = true
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        viewModel.translationsProvider.load(resources, ResourceCallback(24))
        tabListener = TabListener(this, WeakReference(this))
        setSupportActionBar(toolbarBinding.toolbar)
        supportActionBar?.title = null

        // Lógica de Tabs
        val newItems = arrayListOf<HomeTab>()
        val config = viewModel.featureConfig
        // Home outranks feeds: when home is enabled feeds is never added, and timeline is only
        // offered next to home. Global search is offered only without home, and MORE is always
        // last. Example: home, timeline, channels and contacts enabled gives HOME, TIMELINE,
        // CHANNELS, CONTACTS, MORE.
        when {
            config.isHomeEnabled() -> {
                newItems.add(HomeTab(TabSelection.HOME, R.drawable.ic_bar_icon_home))
                if (config.isTimelineEnabled()) newItems.add(HomeTab(TabSelection.TIMELINE, R.drawable.ic_bar_timeline))
            }
            viewModel.isFeedsEnabled -> newItems.add(HomeTab(TabSelection.FEEDS, R.drawable.ic_bar_icon_home))
        }
        if (viewModel.isChannelsEnabled) newItems.add(HomeTab(TabSelection.CHANNELS, R.drawable.ic_bar_icon_channels))
        if (viewModel.isGlobalSearchEnabled && !config.isHomeEnabled()) {
            newItems.add(HomeTab(TabSelection.GLOBAL_SEARCH, R.drawable.ic_search))
        }
        if (viewModel.isContactsEnabled) newItems.add(HomeTab(TabSelection.CONTACTS, R.drawable.ic_bar_icon_colleagues))
        newItems.add(HomeTab(TabSelection.MORE, R.drawable.ic_burger_menu))
        tabItems = newItems

        // Configurar Fragmentos e UI
        tabItems.forEach { tab ->
            when (tab.tab) {
                TabSelection.FEEDS -> {
                    val tag = "tag_feeds_container_fragment"
                    // After recreation the fragment manager still holds the fragment under its
                    // tag, so the block that creates, adds and possibly activates it runs only on
                    // a fresh start. The cast throws if a fragment of another type holds the tag;
                    // the same pattern repeats in every branch below.
                    val fragment = fragmentManager.findFragmentByTag(tag) ?: FeedsContainerFragment().also {
                        // Whichever tab fragment is created first, in tabItems order, becomes
                        // activeFragment and is added visible; each later one gets a null shown
                        // tag and is added hidden.
                        val shownTag = if (::activeFragment.isInitialized) {
                            null
                        } else {
                            activeFragment = it
                            tag
                        }
                        addTabFragment(it, shownTag, tag)
                    }
                    tab.fragment = fragment as FeedsContainerFragment
                    // Only the tabs that can open an article, feeds and home, turn a notification
                    // intent into a pendingAction.
                    handleNotificationIntent(intent)
                }
                TabSelection.CHANNELS -> {
                    val tag = "tag_channels_fragment"
                    val fragment = fragmentManager.findFragmentByTag(tag) ?: ChannelListFragment().also {
                        val shownTag = if (::activeFragment.isInitialized) {
                            null
                        } else {
                            activeFragment = it
                            tag
                        }
                        addTabFragment(it, shownTag, tag)
                    }
                    tab.fragment = fragment as ChannelListFragment
                }
                TabSelection.GLOBAL_SEARCH -> {
                    val tag = "tag_global_search_fragment"
                    val fragment = fragmentManager.findFragmentByTag(tag) ?: GlobalSearchFragment().also {
                        val shownTag = if (::activeFragment.isInitialized) {
                            null
                        } else {
                            activeFragment = it
                            tag
                        }
                        addTabFragment(it, shownTag, tag)
                    }
                    tab.fragment = fragment as GlobalSearchFragment
                }
                TabSelection.CONTACTS -> {
                    val tag = "tag_contacts_fragment"
                    val fragment = fragmentManager.findFragmentByTag(tag) ?: HomeContactsListFragment().also {
                        val shownTag = if (::activeFragment.isInitialized) {
                            null
                        } else {
                            activeFragment = it
                            tag
                        }
                        addTabFragment(it, shownTag, tag)
                    }
                    tab.fragment = fragment as HomeContactsListFragment
                }
                TabSelection.MORE -> {
                    val tag = "tag_menu_navigations_fragment"
                    val fragment = fragmentManager.findFragmentByTag(tag) ?: MenuNavigationsFragment().also {
                        val shownTag = if (::activeFragment.isInitialized) {
                            null
                        } else {
                            activeFragment = it
                            tag
                        }
                        addTabFragment(it, shownTag, tag)
                    }
                    tab.fragment = fragment as MenuNavigationsFragment
                }
                TabSelection.TIMELINE -> {
                    val tag = "tag_timeline_fragment"
                    val fragment = fragmentManager.findFragmentByTag(tag) ?: TimelineFragment().also {
                        val args = Bundle().apply {
                            // The create permission is copied into the arguments only when the
                            // fragment is created; a re-found fragment keeps the arguments it
                            // already had.
                            val perm = viewModel.featureConfig.session.permissions().contains("CREATE_TIMELINE_ITEM")
                            putBoolean("createTimelineItemPermission", perm)
                        }
                        it.arguments = args
                        val shownTag = if (::activeFragment.isInitialized) {
                            null
                        } else {
                            activeFragment = it
                            tag
                        }
                        addTabFragment(it, shownTag, tag)
                    }
                    tab.fragment = fragment as TimelineFragment
                }
                TabSelection.HOME -> {
                    val tag = "tag_home_fragment"
                    val fragment = fragmentManager.findFragmentByTag(tag) ?: DashboardFragment().also {
                        val shownTag = if (::activeFragment.isInitialized) {
                            null
                        } else {
                            activeFragment = it
                            tag
                        }
                        addTabFragment(it, shownTag, tag)
                    }
                    tab.fragment = fragment as DashboardFragment
                    handleNotificationIntent(intent)
                }
                else -> {}
            }

            // Items are added in tabItems order under the tab's own menu id, with an empty title.
            val menuItem = binding.bottomNavigation.menu.add(0, tab.tab.menuId, 0, "")
            menuItem.setIcon(tab.iconRes)
        }

        // Configurar BottomNav e Observers
        val navView = binding.bottomNavigation
        // The checked state must come before the empty state set, because the first matching set
        // decides the colour and the empty set matches every item.
        navView.itemIconTintList = android.content.res.ColorStateList(
            arrayOf(intArrayOf(android.R.attr.state_checked), intArrayOf()),
            intArrayOf(
                ContextCompat.getColor(this, R.color.tabbar_item_checked_color),
                ContextCompat.getColor(this, R.color.tabbar_item_color)
            )
        )
        // Reselection is wired now; the selection listener is attached only after the initial
        // programmatic selection below.
        navView.setOnItemReselectedListener(HomeActivityCallbacks(this))

        viewModel.feedsTabDescription.observe(this, Consumer(2, MenuDescriptionSetter(binding, 0)))
        viewModel.channelsTabDescription.observe(this, Consumer(2, MenuDescriptionSetter(binding, 1)))
        viewModel.searchTabDescription.observe(this, Consumer(2, MenuDescriptionSetter(binding, 2)))
        viewModel.contactsTabDescription.observe(this, Consumer(2, MenuDescriptionSetter(binding, 3)))
        viewModel.moreTabDescription.observe(this, Consumer(2, MenuDescriptionSetter(binding, 4)))

        // FAB
        val fab = binding.fab
        // The FAB starts invisible; fabState observers decide when it appears.
        fab.visibility = View.INVISIBLE
        fab.setOnClickListener(ViewClickListener(28, binding, this))

        // Observers
        viewModel.feedsBadgeVisible.observe(this, Consumer(2, HomeObserver(this, 8)))
        viewModel.channelsBadgeVisible.observe(this, Consumer(2, HomeObserver(this, 9)))
        viewModel.connectivity.status.observe(this, Consumer(2, HomeObserver(this, 0)))
        viewModel.fabState.observe(this, Consumer(2, HomeBindingObserver(this, binding, 0)))
        viewModel.navigationEvent.observe(this, Consumer(2, HomeObserver(this, 1)))
        viewModel.logoutEvent.observe(this, Consumer(2, HomeObserver(this, 2)))
        viewModel.updateRequired.observe(this, Consumer(2, HomeObserver(this, 3)))
        // distinctUntilChanged drops repeated equal URLs, so the observer does not redo work for
        // an unchanged picture.
        viewModel.profileImageUrl.distinctUntilChanged().observe(this, Consumer(2, HomeObserver(this, 4)))
        viewModel.errorMessage.observe(this, Consumer(2, HomeObserver(this, 5)))

        // The current user id is read once here; the observer then follows that user's record from
        // the repository.
        val userId = viewModel.accountStore.currentUserId()
        viewModel.userRepository.observeUser(userId).observe(this, Consumer(2, HomeObserver(this, 6)))

        // Sets the toolbar for the initial active tab before any tab change is committed.
        updateNavigationVisibility()

        // Only on a fresh start with an active fragment created here is a tab selected by mapping
        // that fragment's tag to its navigation item id; an unknown tag falls to the last id.
        // After recreation, onRestoreInstanceState selects the tab instead.
        if (savedInstanceState == null && ::activeFragment.isInitialized) {
            val tabId = when (activeFragment.tag) {
                "tag_home_fragment" -> 106
                "tag_channels_fragment" -> 101
                "tag_feeds_container_fragment" -> 100
                "tag_contacts_fragment" -> 103
                "tag_timeline_fragment" -> 105
                "tag_global_search_fragment" -> 102
                else -> 104
            }
            navView.selectedItemId = tabId
        }

        // Configurando os observers restantes
        viewModel.selectedTab.observe(this, Consumer(2, HomeObserver(this, 7)))
        // Attached after the programmatic selection above, so that selection does not reach this
        // listener; only later selections do.
        navView.setOnItemSelectedListener(HomeActivityCallbacks(this))

        // Permission
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU &&
            ContextCompat.checkSelfPermission(this, android.Manifest.permission.POST_NOTIFICATIONS) != 0
        ) {
            // On API 33 and later, notification permission is requested whenever it is not yet
            // granted, using request code 1.
            requestPermissions(arrayOf(android.Manifest.permission.POST_NOTIFICATIONS), 1)
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        handleNotificationIntent(intent)

        // External launches queue the article like notifications but with mode 1 instead of 0, and
        // the flag is removed so a later resume does not queue it again.
        val isExternal = intent.extras?.containsKey("fromExternal") == true
        if (isExternal) {
            val newsItem = intent.extras?.getSerializable("newsItem") as? BlogArticle
            if (newsItem != null) {
                pendingAction = PendingAction(this, newsItem, 1)
                intent.removeExtra("fromExternal")
            }
        }

        // The extra holds a TabSelection ordinal and -1 means none. Any index of 0 or more makes
        // the bar visible, but only feeds, channels and search, when enabled, and MORE switch
        // tabs; other ordinals just show the bar.
        val idx = intent.getIntExtra("key_tab_to_select", -1)
        if (idx > -1) binding.bottomNavigation.visibility = View.VISIBLE
        when (idx) {
            TabSelection.FEEDS.ordinal -> if (viewModel.isFeedsEnabled) binding.bottomNavigation.selectedItemId = 100
            TabSelection.CHANNELS.ordinal -> if (viewModel.isChannelsEnabled) binding.bottomNavigation.selectedItemId = 101
            TabSelection.GLOBAL_SEARCH.ordinal -> if (viewModel.isGlobalSearchEnabled) binding.bottomNavigation.selectedItemId = 102
            TabSelection.MORE.ordinal -> binding.bottomNavigation.selectedItemId = 104
        }

        // A stored deep link is opened only when its host equals the server host; either way it is
        // reset afterwards, so each link is handled at most once.
        val deepLink: String = appPreferences.rxPreferences.getString("key_deep_link", "").get()
        if (deepLink.isNotEmpty()) {
            val navUri = Uri.parse(deepLink)
            if (appPreferences.serverHost() == navUri.host) urlNavigator.openUrl(navUri.toString())
            appPreferences.rxPreferences.getString("key_deep_link", "").set("")
        }

        // Removed last so the tab is not reselected when onResume passes the same intent back in.
        intent.removeExtra("key_tab_to_select")
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        // A missing "current-tab" reads as 0. The tab with that id becomes activeFragment only
        // when its fragment is known; otherwise the old value stays.
        val tabId = savedInstanceState.getInt("current-tab")
        binding.bottomNavigation.selectedItemId = tabId
        val fragment = tabItems.firstOrNull { it.tab.menuId == tabId }?.fragment
        if (fragment != null) {
            activeFragment = fragment
        }
    }

    override fun onResume() {
        super.onResume()
        // The launching intent is replayed on every resume, which is why each handled extra
        // removes itself.
        if (intent != null) onNewIntent(intent)
        // pendingAction runs at most once and is cleared even if it was null.
        pendingAction?.run()
        pendingAction = null
        // Only logs whether touch exploration is on; nothing else depends on it.
        val a11y = getSystemService(Context.ACCESSIBILITY_SERVICE) as AccessibilityManager
        if (a11y.isEnabled && a11y.isTouchExplorationEnabled) {
            Logger.debug("TalkBack Feature is Active")
        } else {
            Logger.debug("TalkBack Feature is not Active")
        }
        viewModel.analytics.trackScreen("Landing")
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Written before super so it is in the bundle; afterwards every other key, including what
        // super stored, is dropped and only the selected tab id survives.
        outState.putInt("current-tab", binding.bottomNavigation.selectedItemId)
        super.onSaveInstanceState(outState)
        outState.keySet().retainAll(setOf("current-tab"))
    }

    override fun onSelectionEnded(actionMode: ActionMode) {
        binding.fab.show()
        val menu = binding.bottomNavigation.menu
        for (i in 0 until menu.size()) menu.getItem(i).isEnabled = true
        // Mirrors onSelectionStarted: FAB back, every tab item enabled again.
        launch(block = SelectionEndedAction(this@HomeActivity, null))
    }


    /** The feature switches the hosted tabs read. */
    val featureManager: base.FeatureManager get() = viewModel.featureConfig

    /**
     * Gives hosted tabs access to the activity's view binding.
     */
    fun homeBinding(): ActivityHomeBinding = binding

    /**
     * Lets tabs toggle the spinning toolbar indicator through setToolbarLoading.
     */
    fun showToolBarProgress(show: Boolean) = setToolbarLoading(show)

    /** Runs once a tab change is committed: the toolbar and the menu follow the shown tab. */
    fun onActiveFragmentChanged() {
        updateNavigationVisibility()
        invalidateOptionsMenu()
    }

    /** The new colleagues strip's "show all": the colleagues tab already lists everyone, so it is scrolled to its top. */
    fun onClickNewColleagues(fragment: HomeContactsListFragment) {
        fragment.scrollToTop()
    }
}
