/*
 * Checks the apps screen against a real PageRepository that reads an in-memory Room database, into
 * which rows are written with raw SQL. In init, the static BaseActivity and BaseBindingFragment
 * injectors are replaced, so the hosted fragment gets an AdapterHelper and an AllAppsViewModel for
 * sender "hr". The test then adds the fragment, runs the main looper until the RecyclerView has
 * the expected number of rows, and checks row texts, group headers and what each click starts. The
 * injectors are static, so the After step sets them back to null before closing the database and
 * the network fixture.
 */
package app.base

import android.content.Intent
import android.os.Looper
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.recyclerview.widget.RecyclerView
import androidx.room.Room
import android.widget.TextView
import app.network.NetworkFixture
import com.quaranix.messenger.android.feature.apps.AllAppsViewModel
import com.quaranix.messenger.android.io.persistence.CoyoMemoryDatabase
import com.quaranix.winside.engage.android.R
import helper.AdapterHelper
import kotlin.reflect.KClass
import kotlinx.coroutines.Dispatchers
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import yf.PageRepository

/** The apps screen: a sender's active stored apps, grouped under headers; native kinds open their screen, others the web. */
@RunWith(RobolectricTestRunner::class)
class AllAppsFragmentTest {
    /**
     * An empty BaseActivity subclass, so Robolectric has a concrete activity to host the fragment
     * in.
     */
    class HostActivity : BaseActivity()

    private val net = NetworkFixture().apply { prefs.setDomain("intranet.example") }
    private val memory = Room.inMemoryDatabaseBuilder(net.context, CoyoMemoryDatabase::class.java).allowMainThreadQueries().build()

    init {
        // The activity injector only hands the fixture's preferences to the activity.
        BaseActivity.injector = ActivityInjector { activity, _ -> activity.appPreferences = net.prefs }
        BaseBindingFragment.injector = FragmentInjector { fragment, _ ->
            (fragment as AllAppsFragment).adapterHelper = AdapterHelper()
            // The view model is created in the fragment's own ViewModelStore by this factory. The
            // fragment's later lookup of AllAppsViewModel in that store then gets this instance,
            // built for sender "hr" from the SavedStateHandle.
            ViewModelProvider.create(fragment.viewModelStore, object : ViewModelProvider.Factory {
                @Suppress("UNCHECKED_CAST")
                override fun <T : ViewModel> create(modelClass: KClass<T>, extras: CreationExtras): T =
                    AllAppsViewModel(Dispatchers.Main, PageRepository(net.api, net.prefs, net.errorHandler, memory.pageDao()),
                        SavedStateHandle(mapOf("senderId" to "hr"))) as T
            })[AllAppsViewModel::class]
        }
    }

    @After
    fun stop() {
        // Both injectors are static, so they are cleared here; otherwise the next test would run
        // with this test's fixture.
        BaseActivity.injector = null
        BaseBindingFragment.injector = null
        memory.close()
        net.stop()
    }

    /**
     * Writes one app row straight into page_apps, with senderType always 'page'. active is 1 or 0,
     * and group may be null or blank.
     */
    private fun storeApp(id: String, key: String, name: String, slug: String?, active: Int, sender: String, group: String?) =
        memory.openHelper.writableDatabase.execSQL(
            "INSERT INTO page_apps (id, `key`, displayName, slug, active, senderId, senderType, `group`) VALUES (?, ?, ?, ?, ?, ?, 'page', ?)",
            arrayOf<Any?>(id, key, name, slug, active, sender, group))

    @Test
    fun theSendersActiveAppsAreListedUnderTheirGroupsAndOpenNativelyOrOnTheWeb() {
        // Of the five rows only a1, a2 and a3 should be listed: a4 is inactive (0) and b1 belongs
        // to sender "it", not "hr".
        storeApp("a1", "wiki", "Handbook", "handbook", 1, "hr", "Knowledge")
        storeApp("a2", "forms", "Forms", "forms", 1, "hr", "Knowledge")
        // A group of a single space counts as no group, so Events falls under the default "APPS"
        // header asserted below.
        storeApp("a3", "events", "Events", null, 1, "hr", " ")
        storeApp("a4", "blog", "Old news", "old", 0, "hr", "Knowledge")
        storeApp("b1", "wiki", "IT wiki", "it", 1, "it", null)
        val activity = Robolectric.buildActivity(HostActivity::class.java).setup().get()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, AllAppsFragment()).commitNow()
        val list = activity.findViewById<RecyclerView>(R.id.recyclerView)
        // Each poll runs the main looper so the repository's results reach the adapter, and stops
        // once exactly three rows are laid out.
        net.waitFor { shadowOf(Looper.getMainLooper()).idle(); list.childCount == 3 }

        val rows = (0 until 3).map { list.getChildAt(it) as TextView }
        assertEquals(listOf("Handbook", "Forms", "Events"), rows.map { it.text.toString() })
        // The header decoration is the list's third item decoration (index 2).
        val headers = list.getItemDecorationAt(2) as GroupHeaderDecoration
        // A header starts at Handbook (first of Knowledge), not at Forms (same group), and again
        // at Events (a new, default group).
        assertEquals(listOf(true, false, true), rows.map { headers.isHeaderStart(it, list) })
        val headerText = (headers.getHeaderView() as GroupHeaderView).binding.title
        headers.updateHeader(rows[0], list)
        // The header shows the group name in upper case, "Knowledge" as "KNOWLEDGE".
        assertEquals("KNOWLEDGE", headerText.text.toString())
        headers.updateHeader(rows[2], list)
        assertEquals("APPS", headerText.text.toString())

        // Handbook has the key "wiki", a native kind, so the click starts the wiki screen with the
        // app id and the sender id as extras.
        rows[0].performClick()
        val native = shadowOf(activity).nextStartedActivity
        assertEquals("com.quaranix.messenger.android.feature.apps.wikis.WikiAppActivity", native.component!!.className)
        assertEquals(listOf("a1", "hr"), listOf(native.getStringExtra("appId"), native.getStringExtra("senderId")))
        rows[1].performClick()
        val web = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, web.action)
        assertEquals("https://intranet.example/pages/hr/apps/forms/forms", web.dataString)
    }

    /** A blog app opens as its web address does in the app (its page's screen), not an article screen with no article. */
    @Test
    fun aBlogAppOpensItsPage() {
        (net.context.applicationContext as com.quaranix.messenger.android.CoyoApplication).sharedPrefsStorage.setDomain("intranet.example")
        // The domain is also set on the application's own preference storage above; the blog click
        // is then expected to open the page's detail screen.
        storeApp("a5", "blog", "News", "news", 1, "hr", null)
        val activity = Robolectric.buildActivity(HostActivity::class.java).setup().get()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, AllAppsFragment()).commitNow()
        val list = activity.findViewById<RecyclerView>(R.id.recyclerView)
        net.waitFor { shadowOf(Looper.getMainLooper()).idle(); list.childCount == 1 }
        list.getChildAt(0).performClick()
        val opened = shadowOf(activity).nextStartedActivity
        // The page screen gets the sender id "hr" as its pageItemId extra, not the app id.
        assertEquals("com.quaranix.messenger.android.feature.pagesubscriptiondetail.EvtaRiaDetailActivity", opened.component!!.className)
        assertEquals("hr", opened.getStringExtra("pageItemId"))
    }
}
