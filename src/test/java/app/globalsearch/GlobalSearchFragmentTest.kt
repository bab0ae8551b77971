/*
 * Drives the global search screen under Robolectric. Most tests reach it the way a user does:
 * through the dashboard's search menu item, then a term typed into the toolbar's search field,
 * then the row titles of the result list. Sign-in and stored events, wiki articles, pages,
 * communities, blog articles and translations go through the network fixture, and waitFor polls
 * until the asynchronously loaded rows match. Other tests cover the home screen's search tab, taps
 * that open result screens, recreation, failures, empty results and the type chips.
 */
package app.globalsearch

import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.SearchView
import androidx.test.core.app.ApplicationProvider
import app.base.BaseActivity
import app.globalsearch.viewholder.GlobalSearchViewHolder
import app.callbacks2.TabSelection
import app.timeline.tracking.BlogArticle
import app.network.NetworkFixture
import com.google.android.material.chip.Chip
import com.quaranix.messenger.android.feature.home.HomeActivity
import com.quaranix.messenger.android.CoyoApplication
import com.quaranix.messenger.android.feature.globalsearch.GlobalSearchActivity
import com.quaranix.messenger.android.feature.events.EventDetailsActivity
import com.quaranix.winside.engage.android.R
import dashboard.DashboardFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.android.controller.ActivityController
import org.robolectric.fakes.RoboMenuItem

/** The global search as the dashboard's search item opens it, against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h1200dp")
class GlobalSearchFragmentTest {
    /**
     * A plain BaseActivity used only to host the dashboard fragment whose search item starts the
     * search screen.
     */
    class HostActivity : BaseActivity()

    private val app = ApplicationProvider.getApplicationContext<CoyoApplication>()
    private val net = NetworkFixture()
    /**
     * Set by search() so a test can later recreate that same search activity; null until then.
     */
    private var controller: ActivityController<GlobalSearchActivity>? = null

    @After
    fun stop() {
        // Stopping Koin clears its global context so the next test's application can start it
        // again.
        net.stop()
        stopKoin()
    }

    /** The dashboard's search item, then the screen it starts, searching [term] in the toolbar's search field. */
    private fun search(term: String): GlobalSearchFragment {
        val host = Robolectric.buildActivity(HostActivity::class.java).setup().get()
        val dashboard = DashboardFragment()
        // commitNow attaches the dashboard synchronously, so its menu handler below runs on an
        // attached fragment.
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, dashboard).commitNow()
        dashboard.onOptionsItemSelected(RoboMenuItem(R.id.menuItemSearch))
        // The search screen is built from the intent the dashboard just started, so it gets the
        // same extras as in the app.
        val screen = Robolectric.buildActivity(GlobalSearchActivity::class.java, shadowOf(host).nextStartedActivity).also { controller = it }.setup().get()
        // Idling the main looper runs pending fragment work, after which the screen holds exactly
        // one fragment.
        shadowOf(Looper.getMainLooper()).idle()
        val fragment = screen.supportFragmentManager.fragments.single() as GlobalSearchFragment
        // The bar is clicked before the toolbar item is expanded; submit=true sends the query as a
        // search at once.
        fragment.binding.searchBarLayout.performClick()
        val item = screen.toolbarBinding.toolbar.menu.findItem(R.id.globalSearch)
        item.expandActionView()
        (item.actionView as SearchView).setQuery(term, true)
        return fragment
    }

    /**
     * Reads only the RecyclerView's attached children, so rows that are not laid out are not
     * returned; the tall screen qualifier on the class leaves room for more of them. Headers,
     * results and the footer all expose their text in R.id.title.
     */
    private fun GlobalSearchFragment.rows(): List<String> {
        val list = binding.searchRecyclerView
        return (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(R.id.title).text.toString() }
    }

    /** A signed-in search for "guide" that lists its one event. */
    private fun guideDayFound(): GlobalSearchFragment {
        net.signIn(app.sharedPrefsStorage)
        net.backend.putEvent("e1", "guide-day", "Guide day", "2026-12-20T10:00:00Z", "2026-12-20T12:00:00Z")
        // Waits until exactly the Events header and the single event are listed.
        return search("guide").also { fragment -> net.waitFor { fragment.rows() == listOf("Events", "Guide day") } }
    }

    @Test
    fun theQueryShowsEachTypesFirstResultsAndShowAllOpensTheRest() {
        net.signIn(app.sharedPrefsStorage)
        net.backend.putEvent("e1", "guide-day", "Guide day", "2026-12-20T10:00:00Z", "2026-12-20T12:00:00Z")
        (1..4).forEach { net.backend.putWikiArticle(mapOf("id" to "w$it", "senderId" to "c1", "appId" to "a1", "title" to "Guide $it")) }

        val fragment = search("guide")
        // Of the four wiki matches only three are listed, followed by the Show all footer at index
        // 6.
        val grouped = listOf("Events", "Guide day", "Wikis", "Guide 1", "Guide 2", "Guide 3", "Show all")
        net.waitFor { fragment.rows() == grouped }

        // Tapping that footer switches to the wiki type alone: all four articles without headers,
        // with the wiki chip checked.
        fragment.binding.searchRecyclerView.getChildAt(6).performClick()
        net.waitFor { fragment.rows() == listOf("Guide 1", "Guide 2", "Guide 3", "Guide 4") }
        assertEquals(R.id.global_search_chip_wiki_articles, fragment.binding.chipGroup.checkedChipId)
    }

    /** A user's tap in the middle of the search bar (its "Search" text) brings up the toolbar's search field. */
    @Test
    fun aTapOnTheSearchBarsTextOpensTheSearchField() {
        val screen = Robolectric.buildActivity(GlobalSearchActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        val bar = (screen.supportFragmentManager.fragments.single() as GlobalSearchFragment).binding.searchBarLayout
        // The tap goes in as raw down and up events at the bar's centre in window coordinates, so
        // normal touch dispatch reaches whichever view lies there instead of a direct
        // performClick.
        val at = IntArray(2).also { bar.getLocationInWindow(it) }
        listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP).forEach {
            screen.window.decorView.dispatchTouchEvent(MotionEvent.obtain(0, 0, it, at[0] + bar.width / 2f, at[1] + bar.height / 2f, 0))
        }
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(screen.toolbarBinding.toolbar.menu.findItem(R.id.globalSearch).isVisible)
    }

    /** Opened on the home's search tab, the search field is still offered after a visit to another tab. */
    @Test
    fun theSearchTabStillOffersItsSearchFieldAfterAnotherTab() {
        net.signIn(app.sharedPrefsStorage)
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        // The bar is clicked only on the first visit, so the final check shows the field is still
        // offered after the More tab without another click.
        listOf(TabSelection.GLOBAL_SEARCH, TabSelection.MORE, TabSelection.GLOBAL_SEARCH).forEachIndexed { i, tab ->
            home.binding.bottomNavigation.selectedItemId = tab.menuId
            shadowOf(Looper.getMainLooper()).idle()
            if (i == 0) (home.activeFragment as GlobalSearchFragment).binding.searchBarLayout.performClick()
        }
        assertTrue(home.toolbarBinding.toolbar.menu.findItem(R.id.globalSearch).isVisible)
    }

    @Test
    fun pageCommunityAndBlogArticleResultsOpenTheirScreens() {
        net.signIn(app.sharedPrefsStorage)
        net.backend.putPage(mapOf("id" to "p1", "displayName" to "Spring page"))
        net.backend.putCommunity("c1", "spring-club", "Spring club")
        net.backend.blogArticles.add(mapOf("id" to "b1", "appId" to "a1", "senderId" to "p1", "title" to "Spring fair"))
        val titles = listOf("Spring page", "Spring club", "Spring fair")
        val fragment = search("spring")
        net.waitFor { fragment.rows().containsAll(titles) }

        // For each title, taps its row and records the started activity's simple class name with
        // the id from whichever of the three extras is present; the blog article travels as a
        // serializable object.
        val opened = titles.map { title ->
            fragment.binding.searchRecyclerView.getChildAt(fragment.rows().indexOf(title)).performClick()
            shadowOf(fragment.requireActivity()).nextStartedActivity.let { it.component!!.className.substringAfterLast('.') to
                (it.getStringExtra("pageItemId") ?: it.getStringExtra("communityIdOrSlug") ?: (it.getSerializableExtra("newsItem") as BlogArticle).id) }
        }
        assertEquals(listOf("EvtaRiaDetailActivity" to "p1", "CommunityDetailsActivity" to "c1", "BlogArticlesActivity" to "b1"), opened)
    }

    /** Back from a result it opened, a turned search screen shows the results, not that result once more. */
    @Test
    fun aTurnedSearchScreenDoesNotOpenTheTappedResultAgain() {
        val fragment = guideDayFound()
        fragment.binding.searchRecyclerView.getChildAt(1).performClick()
        assertEquals(EventDetailsActivity::class.java.name, shadowOf(fragment.requireActivity()).nextStartedActivity.component!!.className)
        // The assertion above consumed the started intent, so after recreation a null next intent
        // means the restored screen started nothing again.
        val screen = controller!!.recreate().get()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(null, shadowOf(screen).nextStartedActivity)
    }

    @Test
    fun aFailedSearchShowsNoResults() {
        // No sign-in happens here, so the search call fails and the view model ends with an empty
        // list.
        val fragment = search("guide")
        net.waitFor { fragment.viewModel.searchResults.value?.size == 0 }
        assertEquals(emptyList<String>(), fragment.rows())
    }

    @Test
    fun closingTheSearchFieldClearsTheResults() {
        val fragment = guideDayFound()
        (fragment.requireActivity() as GlobalSearchActivity).toolbarBinding.toolbar.menu.findItem(R.id.globalSearch).collapseActionView()
        // The looper is idled on each poll so main-thread work after the collapse can run.
        net.waitFor { shadowOf(Looper.getMainLooper()).idle(); fragment.rows().isEmpty() }
        // A closed search is not reported as a search with no match.
        assertEquals(View.GONE, fragment.binding.noResultsView.visibility)
    }

    @Test
    fun clearingTheTypedTermTakesTheResultsAway() {
        val fragment = guideDayFound()
        val item = (fragment.requireActivity() as GlobalSearchActivity).toolbarBinding.toolbar.menu.findItem(R.id.globalSearch)
        (item.actionView as SearchView).setQuery("", false)
        net.waitFor { shadowOf(Looper.getMainLooper()).idle(); fragment.rows().isEmpty() }
    }

    @Test
    fun aTermThatMatchesNothingSaysSo() {
        net.signIn(app.sharedPrefsStorage)
        val fragment = search("nothing")
        // Signed in with nothing stored, the search succeeds with no results, which shows the
        // message view.
        net.waitFor { shadowOf(Looper.getMainLooper()).idle(); fragment.binding.noResultsView.isShown }
        assertEquals("Your search did not match anything.", fragment.binding.noResultsView.text.toString())
    }

    @Test
    fun theFooterListenerInHolderFirstOrderActsOnlyOnFooterRows() {
        net.signIn(app.sharedPrefsStorage)
        (1..4).forEach { net.backend.putWikiArticle(mapOf("id" to "w$it", "senderId" to "c1", "appId" to "a1", "title" to "Guide $it")) }
        val fragment = search("guide")
        // Five rows: the Wikis header, three articles and the Show all footer.
        net.waitFor { fragment.rows().size == 5 }
        val holder = { position: Int -> fragment.binding.searchRecyclerView.findViewHolderForAdapterPosition(position) as GlobalSearchViewHolder }

        // The listener is built by hand for the header holder and for the footer holder; only the
        // footer's click checks the wiki chip.
        SearchFooterClickListener(holder(0), fragment.adapter).onClick(null)
        assertEquals(View.NO_ID, fragment.binding.chipGroup.checkedChipId)
        SearchFooterClickListener(holder(4), fragment.adapter).onClick(null)
        assertEquals(R.id.global_search_chip_wiki_articles, fragment.binding.chipGroup.checkedChipId)
    }

    @Test
    fun theTypeChipsTakeTheServersTranslations() {
        net.signIn(app.sharedPrefsStorage)
        net.backend.putTranslation("en", "global_search_chip_wikis", "Wiki articles")
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        // The search tab is opened through the home screen's bottom navigation, and its chip texts
        // must come from the translation stored above.
        home.binding.bottomNavigation.selectedItemId = TabSelection.GLOBAL_SEARCH.menuId
        shadowOf(Looper.getMainLooper()).idle()
        val fragment = home.activeFragment as GlobalSearchFragment
        net.waitFor { fragment.binding.chipGroup.findViewById<Chip>(R.id.global_search_chip_wiki_articles).text == "Wiki articles" }
    }
}
