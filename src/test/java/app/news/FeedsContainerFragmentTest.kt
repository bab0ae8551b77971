package app.news

import android.os.Looper
import androidx.fragment.app.FragmentActivity
import androidx.test.core.app.ApplicationProvider
import android.content.Intent
import app.network.NetworkFixture
import com.quaranix.messenger.android.CoyoApplication
import com.quaranix.messenger.android.feature.home.notifications.NotificationsActivity
import com.quaranix.winside.engage.android.R
import org.junit.Assert.assertEquals
import org.koin.core.context.stopKoin
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.fakes.RoboMenu

/** The news tab, filled from the application's graph: it holds the feeds list and its bell opens the notifications. */
@RunWith(RobolectricTestRunner::class)
class FeedsContainerFragmentTest {
    class HostActivity : app.base.BaseActivity()

    private val app = ApplicationProvider.getApplicationContext<CoyoApplication>()

    private fun open(): Pair<FragmentActivity, FeedsContainerFragment> {
        val controller = Robolectric.buildActivity(HostActivity::class.java)
        controller.get().setTheme(R.style.Theme_App)
        val activity = controller.setup().get()
        val fragment = FeedsContainerFragment()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        shadowOf(Looper.getMainLooper()).idle()
        return activity to fragment
    }

    private fun FeedsContainerFragment.preparedMenu() = RoboMenu(requireContext()).also {
        onCreateOptionsMenu(it, requireActivity().menuInflater)
        onPrepareOptionsMenu(it)
    }

    @Test
    fun holdsTheFeedsListAndTheBellFollowsTheNotificationsPermissionAndOpensThem() {
        val (activity, fragment) = open()
        assertTrue(fragment.childFragmentManager.findFragmentByTag("FEEDS_FRAGMENT") is FeedsFragment)
        assertFalse(fragment.preparedMenu().findItem(R.id.menuItemNotifications).isVisible)

        app.sharedPrefsStorage.settings.getStringSet("global_permissions").set(setOf("ACCESS_NOTIFICATIONS"))
        val bell = fragment.preparedMenu().findItem(R.id.menuItemNotifications)
        assertTrue(bell.isVisible)
        fragment.onOptionsItemSelected(bell)
        assertEquals(NotificationsActivity::class.java.name, shadowOf(activity).nextStartedActivity.component?.className)
    }

    @Test
    fun theSurveysItemOpensTheSurveyDashboardWithTheUsersToken() {
        val net = NetworkFixture().apply { signIn(app.sharedPrefsStorage) }
        try {
            app.sharedPrefsStorage.settings.getBoolean("insights_employee", false).set(true)
            val (activity, fragment) = open()
            val surveys = fragment.preparedMenu().findItem(R.id.menuItemSurveys)
            assertTrue(surveys.isVisible)
            fragment.onOptionsItemSelected(surveys)
            var opened: Intent? = null
            net.waitFor { opened = shadowOf(activity).nextStartedActivity; opened != null }
            assertEquals(Intent.ACTION_VIEW, opened!!.action)
            assertEquals("https://surveys.example/dashboard?t=${net.backend.surveyTokens[net.userId]}", opened!!.dataString)
        } finally {
            net.stop()
            stopKoin()
        }
    }
}
