/*
 * Runs the communities list screen under Robolectric against the fixture's backend, which is
 * seeded with two communities, and an in-memory Room database. The static activity and fragment
 * injectors set in init hand each screen its preferences, analytics and translations, and give
 * each tab page its own list view model over that database. The injectors must be in place before
 * any activity is built, and they are cleared again in stop. Each test waits through net.waitFor
 * until the selected page's rows or empty text reach the expected state, and only then asserts.
 */
package com.quaranix.messenger.android.feature.communities

import android.content.Intent
import android.widget.TextView
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.createSavedStateHandle
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.recyclerview.widget.RecyclerView
import androidx.room.Room
import app.base.ActivityInjector
import app.base.BaseActivity
import app.base.BaseBindingFragment
import app.base.FragmentInjector
import app.core.AnalyticsTracker
import app.network.NetworkFixture
import app.persistence.dao.CommunityDaoImpl
import base.FeatureManager
import com.google.android.material.tabs.TabLayout
import com.mixpanel.android.mpmetrics.MixpanelAPI
import com.quaranix.messenger.android.io.persistence.CoyoMemoryDatabase
import com.quaranix.winside.engage.android.R
import communities.CommunitiesFragment
import ig.CommunityRepository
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

/** The communities screen: its tabs list the stored communities of each type, fetched when none are stored (an empty tab says so); its back button closes it. */
@RunWith(RobolectricTestRunner::class)
class CommunitiesListActivityTest {

    /**
     * The user is APPROVED in c1 (Sales) and INVITED in c2 (IT), so the All tab shows both
     * communities while the Invitations tab shows only IT.
     */
    private val net = NetworkFixture().apply {
        useApiContext()
        signInWithCode()
        prefs.settings.getBoolean("coyo_analytics_license_available").set(true)
        backend.putCommunity("c1", "sales", "Sales", members = mapOf(userId to "APPROVED"))
        backend.putCommunity("c2", "it", "IT", members = mapOf(userId to "INVITED"))
    }
    /**
     * Room would otherwise throw on queries made from the main thread, and the DAO is reached from
     * the main looper here.
     */
    private val db = Room.inMemoryDatabaseBuilder(net.context, CoyoMemoryDatabase::class.java).allowMainThreadQueries().build()
    private val translations = TranslationsRepository(net.context.resources, { emptyMap() })
    /**
     * The first test reads the events this tracker flushed.
     */
    private val mixpanel = MixpanelAPI()

    /**
     * The injectors are static, so they outlive this test instance; stop sets them back to null.
     */
    init {
        // Every activity built gets the fixture's preferences and a tracker over the test's
        // mixpanel; only the list activity also gets the translations.
        BaseActivity.injector = ActivityInjector { activity, _ ->
            activity.appPreferences = net.prefs
            activity.mixpanelManager = AnalyticsTracker(net.prefs, FeatureManager(net.prefs), Dispatchers.Unconfined, mixpanel)
            (activity as? CommunitiesListActivity)?.translationsRepository = translations
        }
        // Each fragment's model is created in that fragment's own store, so each tab page gets its
        // own model. Its SavedStateHandle comes from the fragment's default creation extras, which
        // carry the fragment's arguments. Every creation builds a new repository and DAO over the
        // shared database.
        BaseBindingFragment.injector = FragmentInjector { fragment, _ ->
            ViewModelProvider.create(fragment.viewModelStore, object : ViewModelProvider.Factory {
                // The factory returns a CommunitiesListViewModel whatever class is asked for, so
                // the cast to T is unchecked.
                @Suppress("UNCHECKED_CAST")
                override fun <T : ViewModel> create(modelClass: KClass<T>, extras: CreationExtras): T =
                    CommunitiesListViewModel(CommunityRepository(net.api, CommunityDaoImpl(db), net.errorHandler), Dispatchers.IO,
                        translations, CommunityDaoImpl(db), extras.createSavedStateHandle()) as T
            }, fragment.defaultViewModelCreationExtras)[CommunitiesListViewModel::class]
        }
    }

    @After
    fun stop() {
        BaseActivity.injector = null
        BaseBindingFragment.injector = null
        // db stays open: the screen's paged lists load on the IO pool in GlobalScope; a close under a late load failed it after the test.
        net.stop()
    }

    /**
     * Reads the rows of the last resumed page, which is the selected tab's page. Every row is
     * taken to be a TextView, and only the children the RecyclerView has laid out are read.
     */
    private fun shownNames(activity: CommunitiesListActivity): List<String> {
        val page = activity.supportFragmentManager.fragments.filterIsInstance<CommunitiesFragment>().last { it.isResumed }
        val list = page.requireView().findViewById<RecyclerView>(R.id.communitiesRecyclerView)
        return (0 until list.childCount).map { (list.getChildAt(it) as TextView).text.toString() }
    }

    @Test
    fun theAllTabListsEveryCommunityAndAddOpensTheCreateScreen() {
        val activity = Robolectric.buildActivity(CommunitiesListActivity::class.java).setup().get()

        // The wait ends once the stored or fetched list shows IT above Sales.
        net.waitFor { shownNames(activity) == listOf("IT", "Sales") }
        val tabs = activity.findViewById<TabLayout>(R.id.tabLayout)
        // The tabs are in order: index 1 is Invitations and index 2 is Joined, which the other
        // tests select by index.
        assertEquals(listOf("All", "Invitations", "Joined"), (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text.toString() })
        // single fails if there is not exactly one change_state event, so the screen must report
        // its state once, as "Community List".
        assertEquals("Community List", mixpanel.flushed.single { it.first == "change_state" }.second!!.getString("stateName"))

        // The add button shows an image (it was a blank square: nothing gave it one).
        assertEquals(true, activity.findViewById<android.widget.ImageView>(R.id.toolbar_action).drawable != null)
        activity.findViewById<android.view.View>(R.id.toolbar_action).performClick()
        assertEquals(CreateCommunityActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)

        activity.findViewById<android.view.View>(R.id.back_button).performClick()
        assertEquals(true, activity.isFinishing)
    }

    @Test
    fun theInviteListExtraOpensTheInvitationsTab() {
        // With the showInviteList extra the screen opens on tab 1; there only IT shows, because
        // the user is INVITED only to c2.
        val intent = Intent(net.context, CommunitiesListActivity::class.java).putExtra("showInviteList", true)
        val activity = Robolectric.buildActivity(CommunitiesListActivity::class.java, intent).setup().get()

        net.waitFor { shownNames(activity) == listOf("IT") }
        assertEquals(1, activity.findViewById<TabLayout>(R.id.tabLayout).selectedTabPosition)
    }

    @Test
    fun aPullLoadsTheCommunitiesTheServerHasNow() {
        val activity = Robolectric.buildActivity(CommunitiesListActivity::class.java).setup().get()
        net.waitFor { shownNames(activity) == listOf("IT", "Sales") }
        // HR exists only on the server, so it can appear only through a fetch.
        net.backend.putCommunity("c3", "hr", "HR") // added on the server since: the stored list is shown until the user pulls
        val swipe = activity.supportFragmentManager.fragments.filterIsInstance<CommunitiesFragment>().last { it.isResumed }
            .requireView().findViewById<androidx.swiperefreshlayout.widget.SwipeRefreshLayout>(R.id.swipeRefresh)
        // The refresh listener is read by reflection from SwipeRefreshLayout's private mListener
        // field and called directly, as a pull would call it. isRefreshing is set to true first,
        // so the wait below also proves the spinner is turned off once the fetch is done.
        org.robolectric.util.ReflectionHelpers.getField<androidx.swiperefreshlayout.widget.SwipeRefreshLayout.OnRefreshListener>(swipe, "mListener")
            .also { swipe.isRefreshing = true }.onRefresh()
        net.waitFor { "HR" in shownNames(activity) && !swipe.isRefreshing }
    }

    /**
     * Returns null when the page has no empty-text view or when that view is not shown.
     */
    private fun shownEmptyText(activity: CommunitiesListActivity) = activity.supportFragmentManager.fragments.filterIsInstance<CommunitiesFragment>()
        .last { it.isResumed }.requireView().findViewById<TextView?>(R.id.emptyTextView)?.takeIf { it.isShown }?.text?.toString()

    @Test
    fun theJoinedTabOfAUserWhoOnlyAdministersStopsAskingAndEmptyTabsSaySo() {
        // The same ids overwrite the seeded communities: the user is now ADMIN of Sales and has no
        // membership in IT, so the Joined tab has nothing APPROVED to list.
        net.backend.putCommunity("c1", "sales", "Sales", members = mapOf(net.userId to "ADMIN"))
        net.backend.putCommunity("c2", "it", "IT")
        val activity = Robolectric.buildActivity(CommunitiesListActivity::class.java).setup().get()
        net.waitFor { shownNames(activity) == listOf("IT", "Sales") && shownEmptyText(activity) == null }
        activity.findViewById<TabLayout>(R.id.tabLayout).getTabAt(2)!!.select()
        // The Joined tab lists APPROVED memberships and asks again while it lists none: the stand-in sent ADMIN ones too, so it asked without end.
        net.waitFor { net.backend.requests.any { it.path!!.endsWith("/communities?type=JOINED") } }
        // Counts the JOINED fetches the backend has received so far.
        fun asked() = net.backend.requests.count { it.path!!.endsWith("/communities?type=JOINED") }
        // The main looper is idled 50 times with 20 ms sleeps between, about 1 s in all; the count
        // must stay the same over a second window of the same length, so the tab has stopped
        // fetching.
        repeat(50) { shadowOf(android.os.Looper.getMainLooper()).idle(); Thread.sleep(20) }
        val settled = asked()
        repeat(50) { shadowOf(android.os.Looper.getMainLooper()).idle(); Thread.sleep(20) }
        assertEquals(settled, asked())
        // An empty tab shows the screen's empty-state text (the invitations tab its own); nothing showed them.
        net.waitFor { shownEmptyText(activity) == "Nothing here yet." }
        // The user is no longer INVITED anywhere, so the Invitations tab is empty too and shows
        // its own text.
        activity.findViewById<TabLayout>(R.id.tabLayout).getTabAt(1)!!.select()
        net.waitFor { shownEmptyText(activity) == "You have no invitations." }
    }
}
