/*
 * Drives EvtaRiaActivity under Robolectric with a signed-in NetworkFixture that starts with two
 * pages, p1 "Handbook" and p2 "Canteen", plus an in-memory Room database. The init block sets
 * static injectors on BaseActivity and BaseBindingFragment. Every activity built in a test then
 * gets the fixture's prefs, an AnalyticsTracker over a recording MixpanelAPI and translations, and
 * every PagesListFragment gets an adapter factory and an EvtaRiaViewModel over the current
 * pageDao. Tests locate the resumed list fragment, read its RecyclerView rows, and use net.waitFor
 * to poll until the asynchronous loads show the expected state. stop clears both injectors.
 */
package com.quaranix.messenger.android.feature.evtaria

import android.app.Application
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.createSavedStateHandle
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.recyclerview.widget.RecyclerView
import androidx.room.Room
import androidx.work.testing.WorkManagerTestInitHelper
import app.base.ActivityInjector
import app.base.BaseActivity
import app.base.BaseBindingFragment
import app.base.FragmentInjector
import app.core.AnalyticsTracker
import app.binding.delegates.AnalyticsParams
import app.di2.AppComponent2
import modules.ClickModule
import app.messaging.ContextHolder
import data.DataModule
import app.di2.PageAdapterFactory
import app.di2.ScreenInjector
import app.di2.SwitchingProvider
import app.evtaria.ui.PagesListFragment
import app.network.NetworkFixture
import app.persistence.dao.PageDao
import base.FeatureManager
import com.google.android.material.tabs.TabLayout
import com.mixpanel.android.mpmetrics.MixpanelAPI
import com.quaranix.messenger.android.feature.search.SearchActivity
import com.quaranix.messenger.android.feature.search.SearchDomain
import com.quaranix.messenger.android.io.persistence.CoyoMemoryDatabase
import com.quaranix.winside.engage.android.R
import kotlin.reflect.KClass
import kotlinx.coroutines.Dispatchers
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import translations.TranslationsRepository
import yf.PageRepository

/** The pages screen: a followed-pages tab and an all-pages tab, each loaded afresh (a followed page is in both); a page opens its screen; the search button shows and opens the search. */
@RunWith(RobolectricTestRunner::class)
class EvtaRiaActivityTest {

    /**
     * Sign-in comes before setUserId so the fixture's userId is known. The analytics licence flag
     * is turned on, and the first test expects a tracked change_state event.
     */
    private val net = NetworkFixture().apply {
        useApiContext()
        signInWithCode()
        prefs.setUserId(userId)
        prefs.settings.getBoolean("coyo_analytics_license_available").set(true)
        backend.putPage(mapOf("id" to "p1", "displayName" to "Handbook"))
        backend.putPage(mapOf("id" to "p2", "displayName" to "Canteen"))
    }
    private val db = Room.inMemoryDatabaseBuilder(net.context, CoyoMemoryDatabase::class.java).allowMainThreadQueries().build()
    /**
     * A var because the last test switches to the app's own DAO. The view model factory reads this
     * field each time it builds a model, so models made after the switch use the new DAO.
     */
    private var pageDao = PageDao(db)
    private val translations = TranslationsRepository(net.context.resources, { emptyMap() })
    private val mixpanel = MixpanelAPI()
    /**
     * The test WorkManager is initialised on the context before the component is built.
     */
    private val graph = net.context.let { context ->
        WorkManagerTestInitHelper.initializeTestWorkManager(context)
        AppComponent2(ClickModule(), DataModule(), ClickModule(), ClickModule(), ClickModule(), ContextHolder(context as Application),
            AnalyticsParams(emptyMap()), AnalyticsParams(emptyMap()), ClickModule(), DataModule(), ClickModule(),
            ClickModule(), ClickModule(), ClickModule())
    }

    init {
        // Runs for every activity the tests build. Translations are set only when the activity is
        // an EvtaRiaActivity.
        BaseActivity.injector = ActivityInjector { activity, _ ->
            activity.appPreferences = net.prefs
            activity.mixpanelManager = AnalyticsTracker(net.prefs, FeatureManager(net.prefs), Dispatchers.Unconfined, mixpanel)
            (activity as? EvtaRiaActivity)?.translationRepo = translations
        }
        // The cast means every fragment injected here must be a PagesListFragment. A test that
        // opens a screen with other fragments has to swap the injector first.
        BaseBindingFragment.injector = FragmentInjector { fragment, _ ->
            (fragment as PagesListFragment).pageAdapterFactory = PageAdapterFactory(SwitchingProvider<Any>(graph, 0))
            // Indexing the provider creates the EvtaRiaViewModel in the fragment's ViewModelStore,
            // or finds the one already there. The SavedStateHandle is built from the fragment's
            // default creation extras. The instance returned here is not kept.
            ViewModelProvider.create(fragment.viewModelStore, object : ViewModelProvider.Factory {
                @Suppress("UNCHECKED_CAST")
                override fun <T : ViewModel> create(modelClass: KClass<T>, extras: CreationExtras): T = pageDao.let { dao ->
                    EvtaRiaViewModel(PageRepository(net.api, net.prefs, net.errorHandler, dao), dao, translations, extras.createSavedStateHandle()) as T
                }
            }, fragment.defaultViewModelCreationExtras)[EvtaRiaViewModel::class]
        }
    }

    @After
    fun stop() {
        // The injectors are static. Clearing them keeps them from reaching activities and
        // fragments in later tests.
        BaseActivity.injector = null
        BaseBindingFragment.injector = null
        // db stays open: the screen's paged lists load on the IO pool in GlobalScope; a close under a late load failed it after the test.
        net.stop()
    }

    /**
     * After a tab switch, the shown list is the resumed PagesListFragment. last picks the most
     * recently added one if several match.
     */
    private fun shownPage(activity: EvtaRiaActivity) =
        activity.supportFragmentManager.fragments.filterIsInstance<PagesListFragment>().last { it.isResumed }.requireView()

    /**
     * Each row must be a ViewGroup with the name TextView at child 0 and the follow Button at
     * child 1, as names and buttons expect.
     */
    private fun rows(page: View) = page.findViewById<RecyclerView>(R.id.recyclerView).let { list ->
        (0 until list.childCount).map { list.getChildAt(it) as ViewGroup }
    }

    private fun names(page: View) = rows(page).map { (it.getChildAt(0) as TextView).text.toString() }

    private fun buttons(page: View) = rows(page).map { it.getChildAt(1) as Button }

    @Test
    fun theFollowedTabIsEmptyTheAllTabListsThePagesAndAPageOpens() {
        val activity = Robolectric.buildActivity(EvtaRiaActivity::class.java).setup().get()
        val tabs = activity.findViewById<TabLayout>(R.id.tabLayout)
        assertEquals(listOf("Following", "All"), (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text.toString() })
        // The toolbar shows the screen's own title only, not the app's name beside it.
        assertEquals("Pages" to null, activity.findViewById<TextView>(R.id.toolbar_title).text.toString() to activity.supportActionBar!!.title)
        net.waitFor { shownPage(activity).findViewById<View>(R.id.emptyTextView).visibility == View.VISIBLE }
        // Exactly one change_state event must have been flushed, and it names the state "Page
        // List".
        assertEquals("Page List", mixpanel.flushed.single { it.first == "change_state" }.second!!.getString("stateName"))

        tabs.getTabAt(1)!!.select()
        // Idling runs the work posted by the tab selection before polling for rows.
        shadowOf(Looper.getMainLooper()).idle()
        net.waitFor { names(shownPage(activity)) == listOf("Canteen", "Handbook") }
        val list = shownPage(activity).findViewById<RecyclerView>(R.id.recyclerView)
        assertEquals(RecyclerView.VERTICAL, (list.layoutManager as androidx.recyclerview.widget.LinearLayoutManager).orientation)

        list.getChildAt(1).performClick()
        assertEquals("p1", shadowOf(activity).nextStartedActivity.getStringExtra("pageItemId"))

        val search = activity.findViewById<android.widget.ImageView>(R.id.toolbar_action)
        // The toolbar action must have an icon and the description "Search". A click starts
        // SearchActivity limited to the PAGE domain.
        assertEquals(true to "Search", (search.drawable != null) to search.contentDescription?.toString())
        search.performClick()
        val searching = shadowOf(activity).nextStartedActivity
        assertEquals(SearchActivity::class.java.name, searching.component!!.className)
        assertEquals(SearchDomain.PAGE, searching.getSerializableExtra("searchDomain"))
    }

    @Test
    fun aPageFollowedFromTheAllTabIsFollowedAndItsButtonUnfollows() {
        val activity = Robolectric.buildActivity(EvtaRiaActivity::class.java).setup().get()
        activity.findViewById<TabLayout>(R.id.tabLayout).getTabAt(1)!!.select()
        shadowOf(Looper.getMainLooper()).idle()
        net.waitFor { names(shownPage(activity)) == listOf("Canteen", "Handbook") }
        assertEquals(listOf("Follow", "Follow"), buttons(shownPage(activity)).map { it.text.toString() })

        // The followed page keeps its place in the list.
        buttons(shownPage(activity))[0].performClick()
        net.waitFor { names(shownPage(activity)) == listOf("Canteen", "Handbook") && buttons(shownPage(activity)).map { it.text.toString() } == listOf("Unfollow", "Follow") }
        assertEquals(setOf("p2"), net.backend.subscriptionsOf(net.userId))
        // The Following tab then lists the page too, and the All tab still lists it.
        for ((tab, shown) in listOf(0 to listOf("Canteen"), 1 to listOf("Canteen", "Handbook"))) {
            activity.findViewById<TabLayout>(R.id.tabLayout).getTabAt(tab)!!.select()
            shadowOf(Looper.getMainLooper()).idle()
            net.waitFor { names(shownPage(activity)) == shown }
        }
        // Stored once per list: a reload of one list no longer takes the page out of the other (they took it in turns without end).
        assertEquals(listOf("ALL", "SUBSCRIBED"), db.query("SELECT localType FROM page WHERE id = 'p2' ORDER BY localType", null)
            .use { c -> List(c.count) { c.moveToNext(); c.getString(0) } })

        // A second click on the same row unfollows. Both buttons go back to "Follow" and the
        // backend holds no subscription.
        buttons(shownPage(activity))[0].performClick()
        net.waitFor { buttons(shownPage(activity)).map { it.text.toString() } == listOf("Follow", "Follow") }
        assertEquals(emptySet<String>(), net.backend.subscriptionsOf(net.userId))
    }

    @Test
    fun anAutomaticallyFollowedPageOffersNoFollowButton() {
        net.backend.putPage(mapOf("id" to "p2", "displayName" to "Canteen", "autoSubscribed" to true))
        val activity = Robolectric.buildActivity(EvtaRiaActivity::class.java).setup().get()
        activity.findViewById<TabLayout>(R.id.tabLayout).getTabAt(1)!!.select()
        shadowOf(Looper.getMainLooper()).idle()
        net.waitFor { names(shownPage(activity)) == listOf("Canteen", "Handbook") }
        assertEquals(listOf(View.GONE, View.VISIBLE), buttons(shownPage(activity)).map { it.visibility })
    }

    @Test
    fun aPageOpenedFromTheListKeepsItsPlaceOnReturn() {
        // The page's screen stores into the app's pages, so the list reads those.
        val app = net.context as com.quaranix.messenger.android.CoyoApplication
        net.signIn(app.sharedPrefsStorage)
        pageDao = (app.component as AppComponent2).getPageDao().get()
        val list = Robolectric.buildActivity(EvtaRiaActivity::class.java).setup()
        list.get().findViewById<TabLayout>(R.id.tabLayout).getTabAt(1)!!.select()
        // The test also waits for the swipe refresh to stop, so the list's own load is done before
        // the first row is opened.
        net.waitFor { names(shownPage(list.get())) == listOf("Canteen", "Handbook") && !shownPage(list.get()).findViewById<androidx.swiperefreshlayout.widget.SwipeRefreshLayout>(R.id.swipeRefresh).isRefreshing }
        rows(shownPage(list.get()))[0].performClick()
        // The list is paused and stopped as it would be when another screen covers it. It is later
        // restarted and resumed without being rebuilt.
        list.pause().stop()
        BaseBindingFragment.injector = ScreenInjector(app.component as AppComponent2) // the page's own fragments, as the app injects them
        // The page screen is built from the intent the row click started.
        val page = Robolectric.buildActivity(com.quaranix.messenger.android.feature.pagesubscriptiondetail.EvtaRiaDetailActivity::class.java, shadowOf(list.get()).nextStartedActivity).setup()
        // A non-null title response shows that the page screen has loaded its page before it is
        // closed.
        net.waitFor { page.get().viewModel.titleRawBumpResponse.value != null }
        page.pause().stop().destroy()
        list.restart().resume()
        // Reads the names from the adapter's current PagedList, which is what the list shows after
        // it resumes.
        fun shown() = (shownPage(list.get()).findViewById<RecyclerView>(R.id.recyclerView).adapter as androidx.paging.PagedListAdapter<*, *>).currentList!!.map { (it as com.quaranix.messenger.android.io.persistence.data.Page).displayName }
        // Reads the stored ALL rows in the table's own order. Matching shown() to this shows the
        // list reflects the pages as they are stored now.
        fun stored() = pageDao.database.openHelper.writableDatabase.query("SELECT displayName FROM page WHERE localType = 'ALL'").use { c -> List(c.count) { c.moveToNext(); c.getString(0) } }
        net.waitFor { shown() == stored() } // the list has read the stored pages again
        assertEquals(listOf("Canteen", "Handbook"), shown())
    }
}
