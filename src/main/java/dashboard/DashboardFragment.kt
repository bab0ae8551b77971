/*
 * Shows the home dashboard as a swipe-to-refresh layout whose Compose view lists the view model's
 * sections, each as a title followed by content chosen by the section's id. Data flows from
 * DashboardViewModel state flows, collected in ScreenContent, into per-section composables such as
 * MyPages, ContentCards and TimeOff, which build their tap handlers once with remember. Each
 * resume asks the view model to reload the sections, and its loading LiveData drives the refresh
 * spinner. The toolbar menu built in onCreateOptionsMenu keeps the notifications item, so later
 * visibility and description calls can update it. On start the fragment resets the host
 * HomeActivity's toolbar.
 */
package dashboard

import app.prefs.shared.SharedPrefsStorage
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.foundation.lazy.LazyRow
import app.kudos.ui.ItemContent
import app.kudos.ui.RowTextItem
import com.quaranix.messenger.android.io.persistence.data.Community
import com.quaranix.messenger.android.io.persistence.data.Page
import app.timeline.tracking.Event
import app.timeline.tracking.LaunchpadResponse
import androidx.compose.foundation.clickable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.content.ContextCompat
import androidx.fragment.app.viewModels
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.quaranix.messenger.android.feature.globalsearch.GlobalSearchActivity
import com.quaranix.messenger.android.feature.home.HomeActivity
import com.quaranix.messenger.android.feature.home.dashboard.DashboardViewModel
import com.quaranix.messenger.android.feature.home.notifications.NotificationsActivity
import com.quaranix.messenger.android.feature.launchpad.LaunchpadViewModel
import com.quaranix.winside.engage.android.R
import javax.inject.Inject
import app.theme.AppTypography
import kotlinx.coroutines.launch
import app.binding.delegates.fragmentViewBinding
import imagecache.ImageLoader as CoyoImageLoader
import app.base.BaseBindingFragment
import app.core.BaseUrlResolver as AgoraUrlFormatter
import app.setup.fadeIn
import app.callbacks.CallbackDispatcher
import app.callbacks2.HomeCallbacks

class DashboardFragment : BaseBindingFragment(R.layout.fragment_dashboard), HomeCallbacks {
    val binding by fragmentViewBinding(DashboardBindingFunction)

    internal val dashboardViewModel by viewModels<DashboardViewModel>()

    val launchpadViewModel by viewModels<LaunchpadViewModel>()

    @Inject
    lateinit var sharedPrefsStorage: SharedPrefsStorage

    @Inject
    lateinit var imageUrlFormatter: AgoraUrlFormatter

    @Inject
    lateinit var imageLoader: CoyoImageLoader

    /**
     * Stays null until onCreateOptionsMenu runs, so icon or description updates that arrive
     * earlier are dropped by the safe calls.
     */
    private var notificationsMenuItem: MenuItem? = null
    /**
     * Set in onAttach only when the attaching context implements CallbackDispatcher; onStart then
     * uses it as the HomeActivity to restart its loading.
     */
    private var activityCallback: CallbackDispatcher? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        prepareView()
        binding.swipeRefresh.setColorSchemeColors(
            ContextCompat.getColor(binding.swipeRefresh.context, R.color.action_color)
        )

        // A pull reloads every section; the spinner stops through sectionLoadingState, which each
        // section loader in this package sets to false as soon as its fetch returns.
        binding.swipeRefresh.setOnRefreshListener {
            dashboardViewModel.loadDashboardSections()
        }
        dashboardViewModel.sectionLoadingState.observe(viewLifecycleOwner) {
            binding.swipeRefresh.isRefreshing = it
        }
        // The whole dashboard list is drawn by Compose inside the view-based layout, under the
        // swipe-to-refresh set up above.
        binding.composeView.setContent {
            ScreenContent()
        }
    }

    override fun onResume() {
        super.onResume()
        // Sections are reloaded on every resume, not only the first, so returning from another
        // screen shows fresh data.
        dashboardViewModel.loadDashboardSections()
        // The animation flag is reread on each resume from stored preferences, and defaults to
        // enabled when the key has never been set.
        dashboardViewModel.launchpadAnimationEnabled.value =
            dashboardViewModel.appPreferences.storage.get("launchpad_animation", true)
    }

    /**
     * The notifications icon is the filled one while visible is true and the normal one otherwise;
     * before the menu exists this does nothing.
     */
    override fun onVisibilityChanged(visible: Boolean) {
        notificationsMenuItem?.setIcon(
            if (visible) R.drawable.ic_notifications_filled else R.drawable.ic_notifications_normal
        )
    }

    override fun setNotificationsContentDescription(contentDescription: String) {
        notificationsMenuItem?.contentDescription = contentDescription
    }

    /**
     * Draws a string as a section heading: one line, ellipsized when too long, 28sp bold black on
     * a full-width white strip with extra bottom padding.
     */
    @Composable
    fun String.showSectionTitle() {
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .background(colorResource(id = R.color.white))
                .padding(top = 7.dp, bottom = 13.dp, start = 16.dp)
        ) {
            Text(
                text = this@showSectionTitle,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
                style = AppTypography.subtitle.copy(
                    color = colorResource(id = R.color.black),
                    fontSize = 28.sp,
                    lineHeight = 36.sp,
                    fontWeight = FontWeight.Bold
                )
            )
        }
    }

    /**
     * Each start resets the host's chrome for the dashboard: tabs shown, app bar expanded with
     * animation, floating button faded in over 200 ms, and the toolbar's title and descriptions
     * cleared; a host that is not a HomeActivity is left alone.
     */
    override fun onStart() {
        super.onStart()
        (activity as? HomeActivity)?.let { host ->
            host.toolbarBinding.tabsContainer.tabs.visibility = View.VISIBLE
            host.binding.appBar.setExpanded(true, true)
            host.binding.floatActionButton.fadeIn(200L)
            host.toolbarBinding.toolbarTitle.text = ""
            host.toolbarBinding.toolbarTitle.contentDescription = ""
            host.toolbarBinding.toolbarLogo.contentDescription = ""
        }
        activityCallback?.let { callback ->
            val activity = callback as HomeActivity
            // The home load is restarted only while the host's view model still reports loading; a
            // null or false value skips it.
            if (activity.viewModel.isLoading.value == true) {
                val model = activity.viewModel
                model.launch { model.loadHome() }
            }
        }
    }

    /** Picked again after another tab (onStart above does not run again for a tab shown again): that tab's title is cleared. */
    override fun onTabSelected() {
        (activity as? HomeActivity)?.toolbarBinding?.toolbarTitle?.text = ""
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is CallbackDispatcher) activityCallback = context
    }

    override fun onCreateOptionsMenu(menu: Menu, menuInflater: MenuInflater) {
        menuInflater.inflate(R.menu.menu_feeds_tab, menu)

        val menuItemSurveys = menu.findItem(R.id.menuItemSurveys)
        val menuItemSearch = menu.findItem(R.id.menuItemSearch)
        // Search is always shown.
        menuItemSearch.isVisible = true

        menuItemSurveys.icon?.setTint(
            ContextCompat.getColor(
                requireContext(),
                R.color.action_color
            )
        )
        // Surveys show only when the stored insights_employee flag is true; an unset flag hides
        // them.
        menuItemSurveys.isVisible =
            dashboardViewModel.featureManager.appPreferences.storage.get("insights_employee", false)

        // The item is kept so onVisibilityChanged and setNotificationsContentDescription can
        // update it later, and it is shown only when the stored permissions include
        // ACCESS_NOTIFICATIONS.
        notificationsMenuItem = menu.findItem(R.id.menuItemNotifications)
        notificationsMenuItem?.isVisible =
            sharedPrefsStorage.permissions.contains("ACCESS_NOTIFICATIONS")
    }

    override fun onOptionsItemSelected(menuItem: MenuItem): Boolean {
        when (menuItem.itemId) {
            R.id.menuItemSearch -> {
                navigator.open(Intent(navigator.context, GlobalSearchActivity::class.java))
            }

            R.id.menuItemNotifications -> {
                navigator.open(Intent(navigator.context, NotificationsActivity::class.java))
            }

            R.id.menuItemSurveys -> {
                // A new LiveData per tap; loadSurveys delivers the survey dashboard's address into
                // it, and the address opens in the browser.
                val liveData = MutableLiveData<String?>()
                // The load runs in the view model's scope, while the observer below follows the
                // view's lifecycle, so the browser opens only while the view is at least started.
                dashboardViewModel.viewModelScope.launch {
                    dashboardViewModel.loadSurveys(liveData)
                }
                // Each tap registers another observer on its own LiveData, and each observer
                // receives only its own tap's address.
                liveData.observe(viewLifecycleOwner) { navigator.browseToUrl(it) }
            }
        }
        // Every selection, including an id not matched above, is reported as handled.
        return true
    }

    /** The greeting, then the dashboard's sections in their order, each under its title with its content. */
    @Composable
    fun ScreenContent() {
        // Each collected flow recomposes the list when it changes, so a section's content updates
        // as its loader writes new state.
        val sections by dashboardViewModel.dashboardSections.collectAsState()
        val communities by dashboardViewModel.communitiesState.collectAsState()
        val pages by dashboardViewModel.suggestedContentState.collectAsState()
        val recent by dashboardViewModel.recentContentState.collectAsState()
        val trending by dashboardViewModel.trendingArticlesState.collectAsState()
        val featured by dashboardViewModel.featuredPostsState.collectAsState()
        val events by dashboardViewModel.eventsState.collectAsState()
        val launchpad by dashboardViewModel.launchpadState.collectAsState()
        val timeOff by dashboardViewModel.timeoffState.collectAsState()
        val texts by dashboardViewModel.translations.collectAsState()
        // Keyed on Unit, so the texts load once each time this content enters composition, off the
        // main thread.
        LaunchedEffect(Unit) { kotlinx.coroutines.withContext(kotlinx.coroutines.Dispatchers.IO) { loadDashboardTexts(dashboardViewModel) } }
        // My communities loads while the section is listed and holds none (at first, and after each resume's reset).
        LaunchedEffect(communities, sections.any { it.id == 0 }) {
            // The condition is checked again inside because the effect also restarts when
            // communities changes: after a load fills data, the restart finds it non-null and
            // skips a second load.
            if (communities.data == null && sections.any { it.id == 0 }) {
                kotlinx.coroutines.withContext(kotlinx.coroutines.Dispatchers.IO) { dashboardViewModel.loadItems() }
            }
        }
        androidx.compose.foundation.lazy.LazyColumn {
            // The greeting row appears above all sections, and only for a non-empty message.
            if (texts.welcomeMessage.isNotEmpty()) item { texts.welcomeMessage.showSectionTitle() }
            // The list read once per pass: a section removed while the column draws leaves no stale index.
            val shown = sections
            items(shown.size) { index ->
                shown[index].name.showSectionTitle()
                // Each section's content by its id (HomeSection's first argument); "view all" opens the whole list.
                when (shown[index].id) {
                    // For example, a section with id 0 shows the communities cards and a view-all
                    // line running DashboardNavigationAction with 16; an id outside 0 to 7 shows
                    // only its title.
                    0 -> { MyCommunities(communities, texts); ListLine(texts.viewAll) { DashboardNavigationAction(this@DashboardFragment, 16)() } }
                    1 -> { MyPages(pages, texts); ListLine(texts.viewAll) { DashboardNavigationAction(this@DashboardFragment, 2)() } }
                    2 -> ContentCards(recent.data, 1)
                    3 -> ContentCards(trending.data, 2)
                    4 -> ContentCards(featured.data, 4)
                    5 -> UpcomingEvents(events.data)
                    6 -> LaunchpadLinks(launchpad.data, texts)
                    7 -> TimeOff(timeOff.data)
                }
            }
        }
    }

    /** The subscribed pages as cards with their subscriber counts (a tap opens one), or the no-pages row. */
    @Composable
    private fun MyPages(state: SectionUiState<List<Page>>, texts: HomeTranslationsUiModel) {
        // Null data draws nothing, so a section still loading shows only its title; an empty list
        // shows RowTextItem's row for kind 1 instead.
        val pages = state.data ?: return
        if (pages.isEmpty()) return RowTextItem(texts, 1).renderRow()
        // Both handlers are remembered so recomposition reuses them; the subscriber formatter
        // passes a count to DashboardEffectHandler(this, 2) and casts the result to String.
        val onClick = remember { DashboardSectionClickAction(this, 0) }
        val subscribers = remember { { count: Int -> DashboardEffectHandler(this, 2)(count) as String } }
        LazyRow {
            items(pages.size) { i -> ItemContent(onClick, pages[i], i, imageUrlFormatter, coilImageLoader, subscribers).render() }
        }
    }

    /** Article or post cards; [kind] is the DashboardSectionClickAction their tap runs. */
    @Composable
    private fun ContentCards(contents: List<ContentResult>?, kind: Int) {
        // Keyed on kind, so a different kind builds a new action.
        val onClick = remember(kind) { DashboardSectionClickAction(this, kind) }
        LazyRow {
            // Null contents give a size of zero, so the non-null assertion is never reached for a
            // missing list.
            items(contents.orEmpty().size) { i -> ItemContent(contents!![i], onClick, i, onClick, coilImageLoader, imageUrlFormatter).render() }
        }
    }

    /** The upcoming events by name; a tap opens one. */
    @Composable
    private fun UpcomingEvents(events: List<Event>?) {
        val onClick = remember { DashboardSectionClickAction(this, 5) }
        // A missing list draws nothing; an event without a name becomes an empty line, and a tap
        // passes the event's id and its index.
        events?.forEachIndexed { i, event -> ListLine(event.name.orEmpty()) { onClick(event.id, i) } }
    }

    /** The launchpad's links by title (a tap opens one), then "more links", which opens the launchpad. */
    @Composable
    private fun LaunchpadLinks(launchpad: LaunchpadResponse?, texts: HomeTranslationsUiModel) {
        val onClick = remember { DashboardSectionClickAction(this, 3) }
        // A null at any step of the response chain yields no links, but the more-links line below
        // is drawn regardless.
        launchpad?.contentResponse?.content.orEmpty().forEachIndexed { i, entry -> ListLine(entry.link.title.orEmpty()) { onClick(entry.link, i) } }
        ListLine(texts.moreLinks) { DashboardNavigationAction(this, 0)() }
    }

    /** The paid-leave balance and the next absence, each part where the server gave it. */
    @Composable
    private fun TimeOff(timeOff: TimeoffUIModel?) {
        timeOff ?: return
        // The balance and absence parts are checked separately, so either can show without the
        // other.
        if (timeOff.isBalanceValid) {
            ListLine("${timeOff.dayoffTitle}: ${timeOff.dayoffBalance} ${timeOff.dayoffBalanceDescription}")
            ListLine(timeOff.dayoffDescription)
        }
        if (timeOff.isTimeoffValid) {
            ListLine("${timeOff.absenceTitle}: ${timeOff.absenceDescription}")
            // The date range line is skipped when no start time is given, leaving only the title
            // and description.
            if (timeOff.absenceStartTime != null) {
                ListLine("${timeOff.absenceStartTime} ${timeOff.absenceStartMonth} - ${timeOff.absenceEndTime} ${timeOff.absenceEndMonth}")
            }
        }
    }

    /** One line of a section's list; clickable where [onClick] is given. */
    @Composable
    private fun ListLine(text: String, onClick: (() -> Unit)? = null) {
        Text(
            text = text,
            modifier = Modifier.fillMaxWidth().let { if (onClick != null) it.clickable(onClick = onClick) else it }
                .padding(horizontal = 16.dp, vertical = 8.dp),
            style = AppTypography.subtitle.copy(color = colorResource(id = R.color.black), fontSize = 16.sp)
        )
    }

    /** The Coil loader the cards' pictures load with. */
    lateinit var coilImageLoader: coil.ImageLoader

    /** The joined communities as cards with their member counts (a tap opens one), or the no-communities row. */
    @Composable
    private fun MyCommunities(state: SectionUiState<List<Community>>, texts: HomeTranslationsUiModel) {
        // Same pattern as MyPages: null data draws nothing, an empty list shows RowTextItem's row
        // for kind 0, and the member formatter goes through DashboardEffectHandler(this, 3).
        val communities = state.data ?: return
        if (communities.isEmpty()) return RowTextItem(texts, 0).renderRow()
        val onClick = remember { DashboardSectionClickAction(this, 6) }
        val members = remember { { count: Int -> DashboardEffectHandler(this, 3)(count) as String } }
        LazyRow {
            items(communities.size) { i -> ItemContent(onClick, communities[i], i, coilImageLoader, imageUrlFormatter, members).render() }
        }
    }
}
