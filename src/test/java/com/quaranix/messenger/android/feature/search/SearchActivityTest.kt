/*
 * Drives SearchActivity end to end against a NetworkFixture backend seeded with one wiki article,
 * one event and two page categories. The init block installs static BaseActivity and
 * BaseBindingFragment injectors. They give each activity the fixture's prefs and a SearchViewModel
 * built on the fixture's API, and give each SearchResultsFragment an ImageLoader; @After clears
 * both injectors again. Tests type into the search input and then call waitFor, which advances the
 * main looper in virtual steps and sleeps in real time, so that both the term's debounce and the
 * network replies complete. openFilters and titles read the filter rows and result rows by view
 * id.
 */
package com.quaranix.messenger.android.feature.search

import android.os.Looper
import android.widget.EditText
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.recyclerview.widget.RecyclerView
import app.base.ActivityInjector
import app.base.BaseActivity
import app.base.BaseBindingFragment
import app.base.FragmentInjector
import app.network.NetworkFixture
import app.repository.FeedRepository
import app.search.AuthProviderItem
import app.search.SearchFilterFragment
import app.search.SearchResultsFragment
import backend.Backend
import com.quaranix.messenger.android.feature.communities.CommunityDetailsActivity
import com.bumptech.glide.Glide
import com.google.android.material.chip.Chip
import com.quaranix.winside.engage.android.R
import imagecache.ImageLoader
import java.time.Duration
import kotlin.reflect.KClass
import kotlinx.coroutines.Dispatchers
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.fakes.RoboMenuItem
import translations.TranslationsRepository

/** The search screen: typed terms search the server, the filter screen narrows them, a removed chip widens them again. */
@RunWith(RobolectricTestRunner::class)
class SearchActivityTest {

    /**
     * Seeded at construction, so every test instance starts with the same two hits for the term
     * ada's.
     */
    private val net = NetworkFixture().apply {
        useApiContext()
        signInWithCode()
        backend.putWikiArticle(mapOf("id" to "w1", "senderId" to "c1", "appId" to "a1", "title" to "Ada's guide"))
        backend.putEvent("e1", "party", "Ada's party", "2026-01-01T10:00:00Z", "2026-01-01T12:00:00Z")
        // The category order fixes the filter rows: row 0 is Articles and row 1 is Events, which
        // the tests tick by position.
        backend.searchCategories["page-categories"] = listOf(mapOf("id" to "wiki-article", "displayName" to "Articles"),
            mapOf("id" to "event", "displayName" to "Events"))
    }

    init {
        // ViewModelProvider.create on the activity's viewModelStore returns a model already stored
        // there, so the factory runs only on the first request and a recreated activity gets the
        // same SearchViewModel back.
        BaseActivity.injector = ActivityInjector { activity, _ ->
            activity.appPreferences = net.prefs
            ViewModelProvider.create(activity.viewModelStore, object : ViewModelProvider.Factory {
                // The factory ignores modelClass and always builds a SearchViewModel, so the cast
                // holds only when that class is requested.
                @Suppress("UNCHECKED_CAST")
                override fun <T : ViewModel> create(modelClass: KClass<T>, extras: CreationExtras): T =
                    SearchViewModel(Dispatchers.IO, FeedRepository(net.api), net.errorHandler,
                        TranslationsRepository(net.context.resources, { emptyMap() }), SavedStateHandle()) as T
            })[SearchViewModel::class]
        }
        // Only SearchResultsFragment gets an ImageLoader; every other fragment passes through
        // unchanged.
        BaseBindingFragment.injector = FragmentInjector { fragment, _ ->
            (fragment as? SearchResultsFragment)?.imageLoader = ImageLoader(fragment.requireContext(), Glide.with(fragment.requireContext())) { it }
        }
    }

    @After
    fun stop() {
        // The injectors are static, so they are reset here; otherwise later tests would get prefs
        // from a fixture that has already stopped.
        BaseActivity.injector = null
        BaseBindingFragment.injector = null
        net.stop()
    }

    /** Lets the debounce and the server calls run until [check] holds (10 s at most). */
    private fun waitFor(check: () -> Boolean) {
        // Each round advances 50 ms of virtual time, so a 300 ms debounce needs six rounds, and
        // the real sleeps let network replies arrive; after 10 s of real time the final assertTrue
        // fails the test.
        val end = System.currentTimeMillis() + 10_000
        while (!check() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(20)
        }
        assertTrue(check())
    }

    /** Opens the filter screen over the results; gives it with its filter rows once both rows show. */
    private fun openFilters(activity: SearchActivity): Pair<SearchFilterFragment, RecyclerView> {
        // The button adds the filter screen over the results, and the idle lets that fragment
        // transaction run.
        activity.findViewById<android.view.View>(R.id.openFiltersButton).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // single() fails unless exactly one filter screen is attached.
        val filterScreen = activity.supportFragmentManager.fragments.filterIsInstance<SearchFilterFragment>().single()
        val filterRows = filterScreen.requireView().findViewById<RecyclerView>(R.id.filtersRecyclerView)
        // Two rows, one for each seeded category.
        waitFor { filterRows.childCount == 2 }
        return filterScreen to filterRows
    }

    /**
     * Only rows currently attached as children are read, in on-screen order; results and filter
     * rows both carry a filterTitle view, so one helper serves both lists.
     */
    private fun RecyclerView.titles() = (0 until childCount).map {
        getChildAt(it).findViewById<android.widget.TextView>(R.id.filterTitle).text.toString()
    }

    @Test
    fun aTermFindsItsHitsAFilterNarrowsThemAndRemovingItsChipWidensThemAgain() {
        val activity = Robolectric.buildActivity(SearchActivity::class.java).setup().get()
        val results = activity.findViewById<RecyclerView>(R.id.resultsRecyclerView)

        activity.findViewById<EditText>(R.id.searchInput).setText("ada's")
        waitFor { results.titles() == listOf("Ada's guide", "Ada's party") }

        val (filterScreen, filterRows) = openFilters(activity)
        waitFor { filterRows.titles() == listOf("Articles", "Events") }
        // Ticks row 0, the Articles category.
        filterRows.getChildAt(0).performClick()
        filterScreen.onOptionsItemSelected(RoboMenuItem(R.id.menuApplyFilters))

        waitFor { results.titles() == listOf("Ada's guide") }
        // An empty back stack shows that applying popped the filter screen.
        assertEquals(0, activity.supportFragmentManager.backStackEntryCount)
        val chips = activity.findViewById<RecyclerView>(R.id.filtersRecyclerView)
        // The chip list's adapter must hold exactly the one applied filter.
        assertEquals(1, (chips.adapter as AuthProviderItem).filters.size)

        (chips.getChildAt(0) as Chip).performCloseIconClick()
        waitFor { results.titles() == listOf("Ada's guide", "Ada's party") }
        assertEquals(0, chips.adapter!!.itemCount)
    }

    /** Turning the device keeps one results list, and the filter screen still reads the typed term from it. */
    @Test
    fun turningTheDeviceKeepsOneResultsList() {
        val controller = Robolectric.buildActivity(SearchActivity::class.java).setup()
        controller.get().findViewById<EditText>(R.id.searchInput).setText("ada's")
        // recreate() destroys the activity and builds a new one from its saved state.
        val activity = controller.recreate().get()
        shadowOf(Looper.getMainLooper()).idle()
        // Exactly one results fragment: the restored one, with no second one added on top of it.
        assertEquals(1, activity.supportFragmentManager.fragments.filterIsInstance<SearchResultsFragment>().size)
        assertEquals("ada's", activity.searchFragment.viewModel.searchTerm.value)
    }

    /** Turned with the filter screen open, the filters are applied (the term searched again) and the results come back. */
    @Test
    fun filtersAppliedAfterTheDeviceTurnsGoBackToTheResults() {
        val controller = Robolectric.buildActivity(SearchActivity::class.java).setup()
        controller.get().findViewById<android.view.View>(R.id.openFiltersButton).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // The filter screen is open when the device turns, so it is restored with the new
        // activity.
        val activity = controller.recreate().get()
        shadowOf(Looper.getMainLooper()).idle()
        activity.supportFragmentManager.fragments.filterIsInstance<SearchFilterFragment>().single().onOptionsItemSelected(RoboMenuItem(R.id.menuApplyFilters))
        shadowOf(Looper.getMainLooper()).idle()
        // Applying on the restored filter screen must remove it, leaving the results showing.
        assertEquals(emptyList<SearchFilterFragment>(), activity.supportFragmentManager.fragments.filterIsInstance<SearchFilterFragment>())
    }

    @Test
    fun hitsBeyondTheServersFirstPageShowAsTheListScrolls() {
        (1..Backend.SEARCH_PAGE_SIZE + 5).forEach { net.backend.putWikiArticle(mapOf("id" to "g$it", "senderId" to "c1", "appId" to "a1", "title" to "Chapter $it")) }
        val activity = Robolectric.buildActivity(SearchActivity::class.java).setup().get()
        val results = activity.findViewById<RecyclerView>(R.id.resultsRecyclerView)
        activity.findViewById<EditText>(R.id.searchInput).setText("chapter")
        // Scrolling to the last row on every round is what asks for the next server page; the
        // count reaches SEARCH_PAGE_SIZE + 5 only after a second page arrives.
        waitFor { results.scrollToPosition(results.adapter!!.itemCount - 1); results.adapter!!.itemCount == Backend.SEARCH_PAGE_SIZE + 5 }
    }

    @Test
    fun twoTickedFiltersFindTheHitsOfBoth() {
        val activity = Robolectric.buildActivity(SearchActivity::class.java).setup().get()
        val results = activity.findViewById<RecyclerView>(R.id.resultsRecyclerView)
        activity.findViewById<EditText>(R.id.searchInput).setText("ada's")
        val (filterScreen, filterRows) = openFilters(activity)
        filterRows.getChildAt(0).performClick()
        // Ticking both rows applies Articles and Events together, so the article and the event are
        // both found.
        filterRows.getChildAt(1).performClick()
        filterScreen.onOptionsItemSelected(RoboMenuItem(R.id.menuApplyFilters))
        waitFor { results.titles() == listOf("Ada's guide", "Ada's party") }
    }

    @Test
    fun aFoundPageOpensThatPage() {
        net.backend.putPage(mapOf("id" to "p1", "displayName" to "Ada's page"))
        val activity = Robolectric.buildActivity(SearchActivity::class.java).setup().get()
        val results = activity.findViewById<RecyclerView>(R.id.resultsRecyclerView)
        activity.findViewById<EditText>(R.id.searchInput).setText("ada's")
        waitFor { "Ada's page" in results.titles() }

        // titles() enumerates the children in order, so its index is also the child index to
        // click.
        results.getChildAt(results.titles().indexOf("Ada's page")).performClick()
        // The started intent carries the page id under pageItemId, the same key
        // EvtaRiaDetailViewModel reads from its SavedStateHandle.
        assertEquals("p1", shadowOf(activity).nextStartedActivity.getStringExtra("pageItemId"))
    }

    @Test
    fun termsTypedInQuickSuccessionSearchTheServerOnceForTheLastOne() {
        val activity = Robolectric.buildActivity(SearchActivity::class.java).setup().get()
        val results = activity.findViewById<RecyclerView>(R.id.resultsRecyclerView)
        val input = activity.findViewById<EditText>(R.id.searchInput)

        // 100 ms between the keystrokes, less than the term's 300 ms debounce.
        listOf("a", "ad", "ada's").forEach { term ->
            input.setText(term)
            // Two rounds of 30 ms real sleep and 50 ms virtual time give 100 ms per term, so each
            // keystroke lands before the previous term's debounce ends.
            repeat(2) { Thread.sleep(30); shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)) }
        }
        waitFor { results.titles() == listOf("Ada's guide", "Ada's party") }

        val terms = net.backend.requests.filter { it.requestUrl?.encodedPath?.endsWith("/search") == true }
            .mapNotNull { it.requestUrl?.queryParameter("term") }.filter { it.isNotEmpty() }
        assertEquals(listOf("ada's"), terms)
    }

    /** The filter screen's Apply sits in its toolbar: a tap there hands the ticked filter to the results. */
    @Test
    fun theFilterScreensToolbarAppliesTheTickedFilter() {
        val activity = Robolectric.buildActivity(SearchActivity::class.java).setup().get()
        val results = activity.findViewById<RecyclerView>(R.id.resultsRecyclerView)
        activity.findViewById<EditText>(R.id.searchInput).setText("ada's")
        val (filterScreen, filterRows) = openFilters(activity)
        filterRows.getChildAt(0).performClick()
        // The Apply item is tapped through the filter screen's own toolbar menu rather than
        // through onOptionsItemSelected.
        val toolbar = filterScreen.requireView().findViewById<androidx.appcompat.widget.Toolbar>(R.id.toolbar)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        // The filter screen's own handler answers false (others may act on the item too), so the tap's answer is not read.
        toolbar.menu.performIdentifierAction(R.id.menuApplyFilters, 0)
        waitFor { results.titles() == listOf("Ada's guide") }
    }

    @Test
    fun aFoundCommunityOpensThatCommunity() {
        // The community's id is c9 and its slug is adas.
        net.backend.putCommunity("c9", "adas", "Ada's club")
        val activity = Robolectric.buildActivity(SearchActivity::class.java).setup().get()
        val results = activity.findViewById<RecyclerView>(R.id.resultsRecyclerView)
        activity.findViewById<EditText>(R.id.searchInput).setText("ada's")
        waitFor { "Ada's club" in results.titles() }

        results.getChildAt(results.titles().indexOf("Ada's club")).performClick()
        val opened = shadowOf(activity).nextStartedActivity
        assertEquals(CommunityDetailsActivity::class.java.name, opened.component!!.className)
        // The community is opened by its id, c9, not by its slug.
        assertEquals("c9", opened.getStringExtra("communityIdOrSlug"))
    }

    /** The filter screen's Reset unticks the filters: applied, the results are no longer narrowed. */
    @Test
    fun resetFiltersAppliedWidenTheResultsAgain() {
        val activity = Robolectric.buildActivity(SearchActivity::class.java).setup().get()
        val results = activity.findViewById<RecyclerView>(R.id.resultsRecyclerView)
        activity.findViewById<EditText>(R.id.searchInput).setText("ada's")
        waitFor { results.titles() == listOf("Ada's guide", "Ada's party") }
        openFilters(activity).let { (screen, rows) -> rows.getChildAt(0).performClick(); screen.onOptionsItemSelected(RoboMenuItem(R.id.menuApplyFilters)) }
        waitFor { results.titles() == listOf("Ada's guide") }

        val (filterScreen, _) = openFilters(activity)
        // Reset unticks the filter that was applied before; applying afterwards must search
        // without any category.
        filterScreen.requireView().findViewById<android.view.View>(R.id.resetButton).performClick()
        filterScreen.onOptionsItemSelected(RoboMenuItem(R.id.menuApplyFilters))
        waitFor { results.titles() == listOf("Ada's guide", "Ada's party") }
        // No chips remain once no filter is ticked.
        assertEquals(0, activity.findViewById<RecyclerView>(R.id.filtersRecyclerView).adapter!!.itemCount)
    }
}
