/*
 * Hosts the menu fragment in a bare activity and drives it through Robolectric. Permissions are
 * written to the application's settings before the activity is built. Clicked rows are checked
 * through the shadow activity's next started intent, and the sign-out dialog is found through
 * ShadowDialog. The two header cases use a network fixture with a signed-in user and loaded
 * colleagues, and one of them also binds a socket service through the shadow application. Both
 * stop their fixture in finally.
 */
package menunavigation

import android.content.DialogInterface
import android.os.Looper
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.FragmentActivity
import androidx.test.core.app.ApplicationProvider
import app.di2.AppComponent2
import app.network.NetworkFixture
import com.quaranix.messenger.android.CoyoApplication
import com.quaranix.messenger.android.feature.bookmark.SavedBookmarkActivity
import com.quaranix.messenger.android.feature.communities.CommunitiesListActivity
import com.quaranix.messenger.android.feature.evtaria.EvtaRiaActivity
import com.quaranix.messenger.android.feature.events.EventListActivity
import com.quaranix.messenger.android.feature.home.menunavigations.about.AboutActivity
import com.quaranix.messenger.android.feature.onboard.OnBoardingActivity
import com.quaranix.messenger.android.io.network.WebSocketService
import com.quaranix.messenger.android.io.persistence.CoyoDatabase
import com.quaranix.messenger.android.feature.settings.SettingsActivity
import com.quaranix.winside.engage.android.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** The menu tab, filled from the application's graph: rows follow the switches, open their screens, and sign-out asks first. */
@RunWith(RobolectricTestRunner::class)
class MenuNavigationsFragmentTest {
    /**
     * A plain subclass of the app's base activity, so the fragment sits in a host that has the
     * base class's behaviour and no screen of its own.
     */
    class HostActivity : app.base.BaseActivity()

    private val app = ApplicationProvider.getApplicationContext<CoyoApplication>()

    /**
     * The permissions go into the global_permissions string set before the host exists; calling
     * with none stores an empty set. commitNow attaches the fragment at once, and idling the main
     * looper runs whatever it posted, so the binding is filled before it is returned.
     */
    private fun open(vararg permissions: String): Pair<FragmentActivity, MenuNavigationsFragment> {
        app.sharedPrefsStorage.settings.getStringSet("global_permissions").set(permissions.toSet())
        val controller = Robolectric.buildActivity(HostActivity::class.java)
        /**
         * The theme is set on the activity before setup runs onCreate, so the fragment's views
         * inflate with the app theme.
         */
        controller.get().setTheme(R.style.Theme_App)
        val activity = controller.setup().get()
        val fragment = MenuNavigationsFragment()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        shadowOf(Looper.getMainLooper()).idle()
        return activity to fragment
    }

    /**
     * Clicks the row and returns the class name of the next activity the host started, or null if
     * none started. Each call consumes one started intent, so checks made in sequence do not see
     * earlier clicks.
     */
    private fun FragmentActivity.opened(row: View) = run {
        row.performClick()
        shadowOf(this).nextStartedActivity.component?.className
    }

    @Test
    fun theEventsRowFollowsTheEventsPermissionAndEachRowOpensItsScreen() {
        // With no permissions the events row is hidden. A fresh host is then opened for the
        // granted case.
        assertEquals(View.GONE, open().second.binding.eventsItem.root.visibility)

        val (activity, fragment) = open("ACCESS_EVENTS")
        val b = fragment.binding
        assertEquals(View.VISIBLE, b.eventsItem.root.visibility)
        assertEquals(EvtaRiaActivity::class.java.name, activity.opened(b.pagesItem.root))
        assertEquals(CommunitiesListActivity::class.java.name, activity.opened(b.communitiesItem.root))
        assertEquals(SettingsActivity::class.java.name, activity.opened(b.settingsItem.root))
        assertEquals(AboutActivity::class.java.name, activity.opened(b.aboutItem.root))
        assertEquals(SavedBookmarkActivity::class.java.name, activity.opened(b.bookmarksItem.root))
        assertEquals(EventListActivity::class.java.name, activity.opened(b.eventsItem.root))
    }

    @Test
    fun theAboutRowNamesTheApp() {
        // The row's template takes the app name: "About Engage", not the bare word.
        assertEquals("About ${app.getString(R.string.app_name)}", open().second.binding.aboutItem.title.text.toString())
    }

    @Test
    fun signOutAsksFirstThenLogsOutAndStartsOnboarding() {
        app.sharedPrefsStorage.setLoggedIn(true)
        val (activity, fragment) = open()
        fragment.binding.signOutItem.root.performClick()
        // Idling lets the dialog show. While it is only showing, the user must still be logged in.
        shadowOf(Looper.getMainLooper()).idle()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertTrue(dialog.isShowing)
        assertTrue(app.sharedPrefsStorage.isLoggedIn())

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Logout completes asynchronously, so the test polls for up to ten seconds, idling the
        // main looper and sleeping 20 ms between checks, until some activity has started. On
        // timeout started stays null and the assertion below fails.
        val end = System.currentTimeMillis() + 10_000
        var started: android.content.Intent? = null
        while (started == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            started = shadowOf(activity).nextStartedActivity
            Thread.sleep(20)
        }
        assertEquals(OnBoardingActivity::class.java.name, started?.component?.className)
        assertFalse(app.sharedPrefsStorage.isLoggedIn())
    }

    /** Signed in and loaded (users/me), a user without an avatar sees their initials in the header. */
    @Test
    fun theHeaderShowsTheSignedInUsersInitials() {
        val net = NetworkFixture().apply { signIn(prefs) }
        try {
            // Colleagues are loaded into the application's database before the menu opens, and
            // waitFor holds until the header shows a name.
            net.colleagueLoader(app.sharedPrefsStorage, (app.component as AppComponent2).coyoDatabase.get() as CoyoDatabase).loadColleagues().blockingGet()
            val header = open().second.binding.profileHeader
            net.waitFor { header.nameText.text.isNotEmpty() }
            assertEquals("A", header.avatar.initials.text.toString())
        } finally {
            net.stop()
        }
    }

    /** A name the user changes elsewhere (the server announces it on the user's socket) shows in the open menu's header. */
    @Test
    fun aNameChangedOnAnotherDeviceShowsInTheOpenHeader() {
        // Both the fixture's preferences and the application's are signed in. The service instance
        // built by Robolectric is registered as the binder returned for WebSocketService, so the
        // app binds to this instance.
        val net = NetworkFixture().apply { signIn(prefs); signIn(app.sharedPrefsStorage) }
        val broker = backend.StompBroker(net.backend)
        val service = Robolectric.buildService(WebSocketService::class.java).create().get()
        shadowOf(app).setComponentNameAndServiceForBindService(android.content.ComponentName(app, WebSocketService::class.java), service.onBind(null))
        try {
            net.colleagueLoader(app.sharedPrefsStorage, (app.component as AppComponent2).coyoDatabase.get() as CoyoDatabase).loadColleagues().blockingGet()
            val header = open().second.binding.profileHeader
            // The name change is sent only once the broker shows three subscriptions for the user,
            // so the announcement reaches an active socket.
            net.waitFor { header.nameText.text.isNotEmpty() && broker.subscriptionsOf(net.userId).size == 3 }
            // The backend call renames the user as ada and must return 200. The open header must
            // then show the new name.
            assertEquals(200, net.callAs("ada", "PUT", "users/${net.userId}/name", """{"firstName":"Ada","lastName":"Byron"}"""))
            net.waitFor { header.nameText.text.toString() == "Ada Byron" }
        } finally {
            // The service is destroyed and the fixture stopped even when a wait or an assertion
            // fails.
            service.onDestroy()
            net.stop()
        }
    }

    @Test
    fun signOutCancelledKeepsTheUserAndAskingAgainShowsOneDialog() {
        app.sharedPrefsStorage.setLoggedIn(true)
        val (_, fragment) = open()
        fragment.binding.signOutItem.root.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // Cancelling the dialog leaves the user logged in.
        assertTrue(app.sharedPrefsStorage.isLoggedIn())

        // The cancelled dialog is no longer showing, so exactly one showing dialog after the
        // second click means the click did not stack a second copy.
        fragment.binding.signOutItem.root.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(1, ShadowDialog.getShownDialogs().count { it.isShowing })
    }
}
