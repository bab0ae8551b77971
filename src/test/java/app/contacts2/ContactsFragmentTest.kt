/*
 * Exercises the colleagues tab of the home screen against the fixture backend and the app's own
 * database. Each test builds HomeActivity, switches the bottom navigation to the contacts tab and
 * idles the main looper. It then polls until background loads show in the views. Database writes
 * and raw queries run on a separate thread that the test joins. stop shuts the fixture down, stops
 * Koin and clears the uncaught-exception handler that one test installs on the test thread.
 */
package app.contacts2

import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import app.callbacks2.TabSelection
import app.di2.AppComponent2
import app.network.NetworkFixture
import app.persistence.dao.NewColleagueDao
import app.timeline.tracking.CommunityFile
import com.quaranix.messenger.android.CoyoApplication
import com.quaranix.messenger.android.feature.home.HomeActivity
import com.quaranix.messenger.android.io.persistence.CoyoDatabase
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** The colleagues tab: the server's new colleagues show in its strip and one swiped off leaves it; its search item shows the search icon. */
@RunWith(RobolectricTestRunner::class)
class ContactsFragmentTest {
    private val app = ApplicationProvider.getApplicationContext<CoyoApplication>()
    private val net = NetworkFixture().apply { signIn(app.sharedPrefsStorage) }

    @After
    fun stop() {
        net.stop()
        stopKoin()
        // Removes the crash collector, so it cannot swallow failures of later tests on this
        // thread.
        Thread.currentThread().uncaughtExceptionHandler = null
    }

    private fun RecyclerView.touch(action: Int, x: Float, y: Float, time: Long) {
        // Each event uses the same value as its down time and its event time, and is returned to
        // the pool once dispatched.
        val event = MotionEvent.obtain(time, time, action, x, y, 0)
        dispatchTouchEvent(event)
        event.recycle()
    }

    @Test
    fun theServersNewColleaguesShowInTheStripAndASwipedOneLeavesIt() {
        // The new-colleagues strip stays off unless this setting is true.
        app.sharedPrefsStorage.settings.getBoolean("new_colleagues_enabled", false).set(true)
        val db = (app.component as AppComponent2).coyoDatabase.get() as CoyoDatabase
        // Room refuses queries on the main thread, so the insert runs on a joined worker thread.
        kotlin.concurrent.thread { db.contactDao().insertAll(listOf(CommunityFile.EMPTY.copy(id = "2", displayName = "Alan", active = true))) }.join()
        // The backend lists the same id as a colleague joined just now, so the strip can show the
        // stored contact.
        net.backend.newColleagues.add(mapOf("id" to "2", "joinedTs" to System.currentTimeMillis()))

        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        // The strip is the colleagues tab's: behind the feeds tab the app opens on it does not show (it showed until that tab was left once).
        assertFalse(home.supportFragmentManager.fragments.filterIsInstance<ContactsFragment>().single().newColleaguesView.isShown)
        // Selecting the tab's menu item makes the contacts fragment the active one.
        home.binding.bottomNavigation.selectedItemId = TabSelection.CONTACTS.menuId
        shadowOf(Looper.getMainLooper()).idle()
        // The strip is looked up on the now active contacts fragment.
        val strip = (home.activeFragment as ContactsFragment).newColleaguesView.binding.newColleaguesRecyclerView
        // The strip fills only after the backend answers, so the test polls for its one card.
        net.waitFor { strip.childCount == 1 }
        assertEquals("Alan", (strip.getChildViewHolder(strip.getChildAt(0)) as ContactViewHolder).binding.contactName.text.toString())

        // A card dragged upwards by more than half the strip's height, then let go.
        val card = strip.getChildAt(0)
        val x = card.left + card.width / 2f
        var y = card.top + card.height / 2f
        val start = SystemClock.uptimeMillis()
        strip.touch(MotionEvent.ACTION_DOWN, x, y, start)
        // Ten moves of a tenth of the strip's height, ten milliseconds apart, take the card up its
        // full height, well past half.
        for (step in 1..10) {
            y -= strip.height / 10f
            strip.touch(MotionEvent.ACTION_MOVE, x, y, start + step * 10)
        }
        // The finger lifts 110 ms after the down event.
        strip.touch(MotionEvent.ACTION_UP, x, y, start + 110)
        net.waitFor {
            // Each check advances the main looper by 100 ms, so the swipe animation and the
            // removal can finish.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            strip.adapter!!.itemCount == 0
        }
        val dao = (app.component as AppComponent2).newColleaguesDaoProvider.get() as NewColleagueDao
        var rows = -1
        // The count is read on a separate thread, and 0 means the swiped colleague left storage,
        // not just the adapter.
        kotlin.concurrent.thread { rows = dao.database.query("SELECT COUNT(*) FROM newColleagues", null).use { it.moveToFirst(); it.getInt(0) } }.join()
        assertEquals(0, rows)
    }

    /** A new colleagues' answer the app cannot read (the converter gives Unit for it) leaves the strip empty and crashes nothing (on a device, the app). */
    @Test
    fun unreadableNewColleaguesCrashNothing() {
        val crashes = mutableListOf<Throwable>()
        // Any exception reaching the test thread is collected instead of ending the run.
        Thread.currentThread().setUncaughtExceptionHandler { _, e -> crashes += e }
        app.sharedPrefsStorage.settings.getBoolean("new_colleagues_enabled", false).set(true)
        // A joinedTs given as text rather than a number is the answer the app cannot read.
        net.backend.newColleagues.add(mapOf("id" to "2", "joinedTs" to "yesterday"))
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        // Waits until the app has requested the new colleagues before opening the tab.
        net.waitFor { net.backend.requests.any { it.path!!.endsWith("users/new-colleagues") } }
        home.binding.bottomNavigation.selectedItemId = TabSelection.CONTACTS.menuId
        // Twenty rounds of 100 ms on the looper plus 20 ms of real time give background work the
        // chance to fail if it would.
        repeat(20) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); Thread.sleep(20) }
        assertEquals(listOf<Throwable>() to 0, crashes to (home.activeFragment as ContactsFragment).newColleaguesView.binding.newColleaguesRecyclerView.adapter!!.itemCount)
    }

    /** A refresh of the tab whose chats sync the server refuses (500) swaps the list for the error text. */
    @Test
    fun aRefusedSyncShowsTheErrorInPlaceOfTheList() {
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        home.binding.bottomNavigation.selectedItemId = TabSelection.CONTACTS.menuId
        shadowOf(Looper.getMainLooper()).idle()
        // Set after the first load, so only the refresh's channel request gets a 500; returning
        // null leaves every other request to the normal backend.
        net.backend.refuse = { r -> if (r.method == "GET" && r.requestUrl!!.encodedPath.endsWith("/message-channels")) okhttp3.mockwebserver.MockResponse().setResponseCode(500) else null }
        val tab = home.activeFragment as ContactsFragment
        tab.refreshContacts()
        // Idles the looper on each check until the error view appears.
        net.waitFor { shadowOf(Looper.getMainLooper()).idle(); tab.binding.errorView.visibility == android.view.View.VISIBLE }
        // The error view must show the generic failure text while the list is gone.
        assertEquals(app.getString(com.quaranix.winside.engage.android.R.string.shared_something_went_wrong) to android.view.View.GONE,
            (tab.binding.errorView as android.widget.TextView).text.toString() to tab.binding.contactsFragmentRecyclerView.visibility)
    }

    @Test
    fun theColleaguesSearchItemShowsTheSearchIcon() {
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        home.binding.bottomNavigation.selectedItemId = TabSelection.CONTACTS.menuId
        shadowOf(Looper.getMainLooper()).idle()
        val search = shadowOf(home).optionsMenu.findItem(com.quaranix.winside.engage.android.R.id.contactsSearch)
        // The icon drawable must have been created from ic_search.
        assertEquals(com.quaranix.winside.engage.android.R.drawable.ic_search, shadowOf(search.icon).createdFromResId)
    }

    /** A term typed in the tab's search lists the colleagues it matches; closing the search lists them all again. */
    @Test
    fun theSearchListsTheMatchingColleaguesAndClosingItListsAll() {
        val db = (app.component as AppComponent2).coyoDatabase.get() as CoyoDatabase
        kotlin.concurrent.thread { db.contactDao().insertAll(listOf(CommunityFile.EMPTY.copy(id = "g", displayName = "Grace", active = true),
            CommunityFile.EMPTY.copy(id = "a", displayName = "Alan", active = true))) }.join()
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        home.binding.bottomNavigation.selectedItemId = TabSelection.CONTACTS.menuId
        shadowOf(Looper.getMainLooper()).idle()
        val list = (home.activeFragment as ContactsFragment).binding.contactsFragmentRecyclerView
        // Both stored contacts must be listed before the search starts.
        net.waitFor { list.adapter!!.itemCount == 2 }
        val search = shadowOf(home).optionsMenu.findItem(com.quaranix.winside.engage.android.R.id.contactsSearch)
        // The query is typed without being submitted, and the list must still narrow to the one
        // matching name.
        search.expandActionView()
        (search.actionView as androidx.appcompat.widget.SearchView).setQuery("gra", false)
        net.waitFor { shadowOf(Looper.getMainLooper()).idle(); list.adapter!!.itemCount == 1 && list.childCount == 1 }
        assertEquals("Grace", (list.getChildViewHolder(list.getChildAt(0)) as contacts.ContactViewHolder).binding.name.text.toString())
        search.collapseActionView()
        // Collapsing the search brings back both contacts.
        net.waitFor { shadowOf(Looper.getMainLooper()).idle(); list.adapter!!.itemCount == 2 }
    }

    /** Scrolled to its end, the list shows its last colleague above the bottom bar (a list as tall as the screen hid the last rows under it and below the screen). */
    @Test
    fun theLastColleagueScrollsIntoViewAboveTheBottomBar() {
        val db = (app.component as AppComponent2).coyoDatabase.get() as CoyoDatabase
        // Twenty contacts with ids c10 to c29, so adapter position 19 holds "Name 29".
        kotlin.concurrent.thread { db.contactDao().insertAll((10..29).map { CommunityFile.EMPTY.copy(id = "c$it", displayName = "Name $it", active = true) }) }.join()
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        home.binding.bottomNavigation.selectedItemId = TabSelection.CONTACTS.menuId
        shadowOf(Looper.getMainLooper()).idle()
        val list = (home.activeFragment as ContactsFragment).binding.contactsFragmentRecyclerView
        net.waitFor { list.adapter!!.itemCount == 20 && list.childCount > 0 }

        list.scrollToPosition(19)
        shadowOf(Looper.getMainLooper()).idle()
        // Returns a view's top edge in window coordinates.
        val top = { v: android.view.View -> IntArray(2).also { v.getLocationInWindow(it) }[1] }
        // findViewHolderForAdapterPosition gives null for a row that is not laid out, so the
        // scroll and idle come first.
        val last = list.findViewHolderForAdapterPosition(19)!!.itemView
        assertEquals("Name 29", (list.getChildViewHolder(last) as contacts.ContactViewHolder).binding.name.text.toString())
        // The last row's bottom edge must lie at or above the bottom navigation's top edge.
        assertTrue(top(last) + last.height <= top(home.binding.bottomNavigation))
    }
}
