package notifications

import android.content.Intent
import android.os.Looper
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.test.core.app.ApplicationProvider
import app.network.NetworkFixture
import com.quaranix.messenger.android.CoyoApplication
import com.quaranix.messenger.android.feature.home.notifications.NotificationsActivity
import com.quaranix.winside.engage.android.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The screen the bell opens lists the server's notifications, newest first, and a pull loads them anew. */
@RunWith(RobolectricTestRunner::class)
class NotificationsFragmentTest {
    private val app = ApplicationProvider.getApplicationContext<CoyoApplication>()
    private val net = NetworkFixture().apply { signIn(app.sharedPrefsStorage) }

    @After
    fun stop() {
        net.stop()
        org.koin.core.context.stopKoin()
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun put(id: String, created: Long) =
        net.backend.putNotification(net.userId, mapOf("id" to id, "created" to created, "typeName" to "like", "text" to "text $id", "clicked" to false))

    /** The list the bell's screen shows, once it holds [rows] rows. */
    private fun openList(rows: Int): Pair<NotificationsFragment, RecyclerView> {
        val activity = Robolectric.buildActivity(NotificationsActivity::class.java, Intent(app, NotificationsActivity::class.java)).setup().get()
        lateinit var found: Pair<NotificationsFragment, RecyclerView>
        net.waitFor {
            idle()
            val fragment = activity.supportFragmentManager.fragments.flatMap { it.childFragmentManager.fragments }
                .flatMap { it.childFragmentManager.fragments + it }.filterIsInstance<NotificationsFragment>().firstOrNull()
            fragment?.view?.findViewById<RecyclerView>(R.id.notifications_list)?.also { found = fragment to it }?.adapter?.itemCount == rows
        }
        return found
    }

    private fun texts(list: RecyclerView): List<String> {
        list.measure(0, 0); list.layout(0, 0, 1000, 4000)
        return (0 until list.childCount).map { (list.getChildAt(it) as TextView).text.toString() }
    }

    @Test
    fun theListShowsTheServersNotificationsNewestFirst() {
        put("n1", 1000L)
        put("n2", 2000L)
        val (_, list) = openList(2)
        assertEquals(listOf("text n2", "text n1"), texts(list))
    }

    @Test
    fun aSwipeLoadsTheNotificationsAnewAndEndsTheSpinner() {
        put("n1", 1000L)
        val (fragment, list) = openList(1)

        net.backend.clearNotifications(net.userId)
        put("n3", 3000L)
        put("n2", 2000L)
        val layout = fragment.requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_container)
        val listener = SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
            .get(layout) as SwipeRefreshLayout.OnRefreshListener
        layout.isRefreshing = true
        listener.onRefresh()
        net.waitFor { idle(); list.adapter?.itemCount == 2 && !layout.isRefreshing }
        assertEquals(listOf("text n3", "text n2"), texts(list))
    }
}
