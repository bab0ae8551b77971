/*
 * Opens the likers' sheet for file f1 over a bare host activity and checks its RecyclerView rows
 * after likes are written through the signed-in API. openSheet shows the sheet with the Navigator,
 * idles the main looper so the transaction commits, and finds the fragment by its likes tag.
 * waitFor then polls until the loaded rows are there. The tests cover filtering by target with the
 * profile tap, newest-first order and the close button.
 */
package app.likes.ui

import android.os.Looper
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import app.base.BaseActivity
import app.network.NetworkFixture
import app.navigation.Navigator
import com.quaranix.messenger.android.CoyoApplication
import com.quaranix.messenger.android.feature.contactdetails.ContactDetailsActivity
import com.quaranix.messenger.android.io.model.receive.TargetTypeEnum
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The likers' sheet of an item: lists the likers the server keeps for it, and a tapped liker's profile opens. */
@RunWith(RobolectricTestRunner::class)
class LikesListFragmentTest {
    class HostActivity : BaseActivity()

    private val app = ApplicationProvider.getApplicationContext<CoyoApplication>()
    /**
     * The API context, code sign-in and stored sign-in are all set up before any test touches the
     * API or the screen.
     */
    private val net = NetworkFixture().apply { useApiContext(); signInWithCode(); signIn(app.sharedPrefsStorage) }

    @After
    fun stop() = net.stop()

    @Test
    fun theTargetsLikersAreListedByNameAndATappedOneOpensTheirProfile() {
        val bob = net.backend.addUser("Bob", "secret")
        runBlocking {
            net.api.like(TargetTypeEnum.FILE.value, "f1", bob)
            // A like on another file checks that only f1's likers are listed, leaving exactly one
            // row.
            net.api.like(TargetTypeEnum.FILE.value, "other-file", "eve")
        }
        val activity = Robolectric.buildActivity(HostActivity::class.java).setup().get()
        val list = openSheet(activity)
        net.waitFor { list.childCount == 1 }

        val row = list.getChildAt(0) as TextView
        assertEquals("Bob", row.text.toString())
        row.performClick()
        // The tapped row opens the contact screen with the id addUser returned.
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(ContactDetailsActivity::class.java.name, started.component!!.className)
        assertEquals(bob, started.getStringExtra("contactId"))
    }

    @Test
    fun theNewestLikerIsListedFirst() {
        net.backend.putProfile("a", mapOf("displayName" to "Ada"))
        net.backend.putProfile("b", mapOf("displayName" to "Bob"))
        runBlocking {
            net.api.like(TargetTypeEnum.FILE.value, "f1", "a")
            // b likes after a, so b is the newest liker and must be listed first.
            net.api.like(TargetTypeEnum.FILE.value, "f1", "b")
        }
        val list = openSheet(Robolectric.buildActivity(HostActivity::class.java).setup().get())
        net.waitFor { list.childCount == 2 }
        assertEquals(listOf("Bob", "Ada"), (0 until 2).map { (list.getChildAt(it) as TextView).text.toString() })
    }

    /** The likers' sheet of file f1, opened over [activity]: its list. */
    private fun openSheet(activity: HostActivity): RecyclerView {
        Navigator(activity).openLikes("f1")
        shadowOf(Looper.getMainLooper()).idle()
        return (activity.supportFragmentManager.findFragmentByTag("likes") as LikesListFragment).binding.recyclerView
    }

    @Test
    fun theCloseButtonClosesTheSheetAndLeavesTheScreenOpen() {
        val activity = Robolectric.buildActivity(HostActivity::class.java).setup().get()
        Navigator(activity).openLikes("f1")
        shadowOf(Looper.getMainLooper()).idle()
        val sheet = activity.supportFragmentManager.findFragmentByTag("likes") as LikesListFragment
        sheet.binding.closeButton.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // The close button removes only the sheet fragment, and the host stays open.
        assertEquals(false, activity.isFinishing)
        assertEquals(null, activity.supportFragmentManager.findFragmentByTag("likes"))
    }
}
