/*
 * Opens HomeActivity's contacts tab with a signed-in network fixture and two stored contacts, then
 * checks that a search lists both, including the signed-in user. Every test instance makes and
 * signs in its own fixture. After each test the fixture is stopped and Koin is closed.
 */
package app.di2

import android.os.Looper
import androidx.paging.PagedList
import androidx.test.core.app.ApplicationProvider
import app.callbacks2.TabSelection
import app.contacts2.ContactsFragment
import app.network.NetworkFixture
import app.timeline.tracking.CommunityFile
import app.timeline.tracking.FileAttachment
import com.quaranix.messenger.android.CoyoApplication
import com.quaranix.messenger.android.feature.home.HomeActivity
import com.quaranix.messenger.android.io.persistence.CoyoDatabase
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The colleagues tab as home opens it: its model comes from the graph's colleague factory, which asks for colleagues only. */
@RunWith(RobolectricTestRunner::class)
class ColleagueSourceFactoryTest {
    private val app = ApplicationProvider.getApplicationContext<CoyoApplication>()
    private val net = NetworkFixture().apply { signIn(app.sharedPrefsStorage) }

    @After
    fun stop() {
        net.stop()
        stopKoin()
    }

    /**
     * The constructor takes positional arguments. Only the id and name vary, and every other
     * argument is fixed so the two contacts differ in nothing else.
     */
    private fun contact(id: String, name: String) = CommunityFile(
        id, 1L, null, null, name, true, false, null, null, null, null, null, null, null, null, null,
        null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null,
        false, null, 0L, null, null, null, null, false,
    )

    @Test
    fun theColleaguesTabListsTheSignedInUserToo() {
        val db = (app.component as AppComponent2).coyoDatabase.get() as CoyoDatabase
        // The insert runs on its own thread and is joined before the activity starts, so the rows
        // exist when the tab first queries.
        kotlin.concurrent.thread { db.contactDao().insertAll(listOf(contact(net.userId, "Ada"), contact("2", "Alan"))) }.join()
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        // Selecting the menu item switches the visible fragment. Idling the main looper runs that
        // pending switch, so activeFragment is the contacts fragment.
        home.binding.bottomNavigation.selectedItemId = TabSelection.CONTACTS.menuId
        shadowOf(Looper.getMainLooper()).idle()
        val model = (home.activeFragment as ContactsFragment).viewModel

        // "a" matches both names.
        model.search("a")
        var names: List<String?>? = null
        // observeForever works without a lifecycle owner. snapshot copies the pages loaded so far.
        model.searchResults.observeForever { list -> names = (list as PagedList<FileAttachment>?)?.snapshot()?.map { it.contact.displayName } }
        // Idling inside the condition lets each poll deliver main-thread results before names is
        // checked.
        net.waitFor { shadowOf(Looper.getMainLooper()).idle(); names != null && names!!.isNotEmpty() }
        // The signed-in user comes first and is not filtered out.
        assertEquals(listOf("Ada", "Alan"), names)
    }
}
