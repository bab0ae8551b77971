/*
 * Drives CreateChannelActivity against NetworkFixture's backend; open builds the activity, drains
 * the main looper and lays out the contact list until it has rows. One test puts a server user
 * into the contact store and taps the last row. It checks that a SingleChannelActivity is started
 * for a SINGLE channel the server now holds, and that the screen finishes. The other test taps a
 * contact known only locally and checks that the channel model passes through
 * CreatingSingleChannel, starts nothing and keeps the screen open.
 */
package createchannel.actions

import android.os.Looper
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import app.di2.AppComponent2
import app.network.NetworkFixture
import app.timeline.tracking.CommunityFile
import com.quaranix.messenger.android.CoyoApplication
import com.quaranix.messenger.android.feature.channel.SingleChannelActivity
import com.quaranix.messenger.android.feature.createchannel.single.CreateChannelActivity
import com.quaranix.winside.engage.android.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The new chat screen: the colleagues as rows; a tapped colleague's chat is made on the server and opened. */
@RunWith(RobolectricTestRunner::class)
class CreateChannelActivityTest {
    private val app = ApplicationProvider.getApplicationContext<CoyoApplication>()
    private val net = NetworkFixture().apply { signIn(app.sharedPrefsStorage) }
    private val graph = app.component as AppComponent2

    @After
    fun stop() {
        net.stop()
        // stopKoin clears the global Koin context between tests.
        stopKoin()
    }

    private fun open(): Pair<CreateChannelActivity, RecyclerView> {
        val screen = Robolectric.buildActivity(CreateChannelActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        val list = screen.findViewById<RecyclerView>(R.id.contactsRecyclerView)
        // The list is measured and laid out on every poll because it creates rows only during
        // layout, and the contacts arrive asynchronously.
        net.waitFor { list.measure(0, 0); list.layout(0, 0, 1080, 1920); list.childCount > 0 }
        return screen to list
    }

    @Test
    fun aTappedColleaguesChatIsMadeAndOpened() {
        val grace = net.backend.addUser("grace", "secret")
        // Fetching grace from the server writes her into the contact store, which the list reads.
        runBlocking(Dispatchers.IO) { AppComponent2.createContactRepository(graph).fetch(grace) }
        val (screen, list) = open()

        list.getChildAt(list.childCount - 1).performClick()
        // The chat is made on the server before the activity starts, so the test polls for the
        // started intent.
        net.waitFor { shadowOf(screen).peekNextStartedActivity() != null }
        val chat = shadowOf(screen).nextStartedActivity
        assertEquals(SingleChannelActivity::class.java.name, chat.component!!.className)
        val channelId = chat.getStringExtra("channelId")!!
        // The channel is read back from the server by the id in the intent, to check its type.
        val created = runBlocking(Dispatchers.IO) { graph.getCoyoApiInterface().get().getChannel(channelId).execute().body()!! }
        assertEquals("SINGLE", created.type?.name)
        assertTrue(screen.isFinishing)
    }

    @Test
    fun aColleagueTheServerRefusesOpensNoChat() {
        // This contact exists only in the local store, so the server has no such member.
        runBlocking(Dispatchers.IO) { graph.getContactDao().get().insertContact(CommunityFile.EMPTY.copy(id = "gone", displayName = "Gone", active = true)) }
        val (screen, list) = open()

        val states = mutableListOf<Any?>()
        (screen.contactsFragment as CreateChannelFragment).channelModel.contacts.observeForever { states.add(it) }
        list.getChildAt(list.childCount - 1).performClick()
        // Creating, then back to the idle state once the server refused the member.
        net.waitFor { states.size >= 3 }
        assertTrue(states[1] is CreatingSingleChannel)
        assertEquals(KudosCreateClick, states.last())
        assertNull(shadowOf(screen).nextStartedActivity)
        assertFalse(screen.isFinishing)
    }
}
