/*
 * Tests the single-chat details screen. It runs against its own in-memory database and repository.
 * open puts channel c1 on the backend and stores it through the repository. It then sets
 * BaseActivity.injector so the activity gets a ChannelDetailsViewModel built on that database.
 * After each test, the injector is reset and the database and fixture closed.
 */
package com.quaranix.messenger.android.feature.channel.details.single

import android.content.Intent
import android.widget.TextView
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.recyclerview.widget.RecyclerView
import androidx.room.Room
import app.base.ActivityInjector
import app.base.BaseActivity
import app.network.NetworkFixture
import channels.ChannelsRepository
import com.quaranix.messenger.android.feature.channel.details.ChannelDetailsViewModel
import com.quaranix.messenger.android.io.persistence.CoyoDatabase
import com.quaranix.winside.engage.android.R
import kotlin.reflect.KClass
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import translations.TranslationsRepository

@RunWith(RobolectricTestRunner::class)
class ChannelSingleDetailsActivityTest {
    private val net = NetworkFixture().apply { useApiContext(); signInWithCode(); prefs.setUserId(userId) }
    /**
     * Queries run on the calling thread and may run on the main thread, so tests can read the
     * database directly.
     */
    private val db = Room.inMemoryDatabaseBuilder(net.context, CoyoDatabase::class.java).allowMainThreadQueries()
        .setQueryExecutor(Runnable::run).build()
    private val channels = ChannelsRepository(db, net.prefs, net.api)

    @After
    fun stop() {
        // The injector is static, so it is cleared after each test so that later activities do not
        // get this test's factory.
        BaseActivity.injector = null
        db.close()
        net.stop()
    }

    private fun open(): ChannelSingleDetailsActivity {
        net.backend.putChannel(mapOf("id" to "c1", "type" to "SINGLE", "updatedId" to 1, "members" to listOf(
            mapOf("contact" to mapOf("id" to net.userId, "displayName" to "Ada")), mapOf("contact" to mapOf("id" to "u2", "displayName" to "Bea")))))
        // Blocks until c1 is fetched and stored, so the screen starts from a stored channel.
        channels.getChannel("c1").blockingGet()
        // Builds the model on the activity's own viewModelStore from the test's repository,
        // database and prefs, for channel c1.
        BaseActivity.injector = ActivityInjector { activity, _ ->
            ViewModelProvider.create((activity as ChannelSingleDetailsActivity).viewModelStore, object : ViewModelProvider.Factory {
                @Suppress("UNCHECKED_CAST")
                override fun <T : ViewModel> create(modelClass: KClass<T>, extras: CreationExtras): T = ChannelDetailsViewModel(
                    io.reactivex.android.schedulers.AndroidSchedulers.mainThread(), channels, net.errorHandler, net.prefs, db.channelDao(),
                    db.unreadCountDao(), TranslationsRepository(net.context.resources, { emptyMap() }), SavedStateHandle(mapOf("channelId" to "c1"))) as T
            })[ChannelDetailsViewModel::class]
        }
        return Robolectric.buildActivity(ChannelSingleDetailsActivity::class.java,
            Intent(net.context, ChannelSingleDetailsActivity::class.java).putExtra("channelId", "c1")).setup().get()
    }

    @Test
    fun theMembersAreListedAndArchivingDropsTheChannelAndClosesTheScreen() {
        val activity = open()
        val members = activity.findViewById<RecyclerView>(R.id.channel_members)

        // Each member row is a single TextView, in the order the members were put.
        net.waitFor { members.childCount == 2 }
        assertEquals(listOf("Ada", "Bea"), (0 until 2).map { (members.getChildAt(it) as TextView).text.toString() })

        activity.findViewById<TextView>(R.id.archive).performClick()
        // Archiving counts as done when the backend lists c1 as archived for the user, the stored
        // row is marked deleted, and the screen is finishing. All three are polled together.
        net.waitFor { net.backend.archivedChannels[net.userId].orEmpty().contains("c1") && db.query("SELECT id FROM channel WHERE deleted = 1", null).use { it.count == 1 } && activity.isFinishing }
    }

    @Test
    fun theToolbarsNavigationClosesTheScreen() {
        val activity = open()
        val toolbar = activity.findViewById<androidx.appcompat.widget.Toolbar>(R.id.toolbar)
        // Setting an icon makes the toolbar create its navigation button, which is then the
        // ImageButton clicked.
        toolbar.navigationIcon = android.graphics.drawable.ColorDrawable()
        (0 until toolbar.childCount).map(toolbar::getChildAt).first { it is android.widget.ImageButton }.performClick()
        assertEquals(true, activity.isFinishing)
    }
}
