/*
 * Exercises the share-sheet target end to end against NetworkFixture's backend: a signed-in user
 * with one group chat shares text or a file and taps that chat. shareToTeam is the common path:
 * launch the share screen, wait for the single chat row, tap it, wait for the screen to finish and
 * check it started the chat screen for channel c1. Each test then checks what the backend stored
 * for c1.
 */
package app.sharereceiver

import android.content.Intent
import android.net.Uri
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import app.network.NetworkFixture
import com.quaranix.messenger.android.CoyoApplication
import com.quaranix.messenger.android.feature.channel.GroupChannelActivity
import com.quaranix.messenger.android.feature.sharereceiver.ShareReceiverActivity
import com.quaranix.winside.engage.android.R
import java.io.File
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The share sheet's target: the user's chats are listed, a tap sends the shared text or file into that chat and opens it. */
@RunWith(RobolectricTestRunner::class)
class ShareReceiverFragmentTest {
    private val app = ApplicationProvider.getApplicationContext<CoyoApplication>()
    /**
     * The fixture signs in through the app's stored prefs and seeds one GROUP channel c1 whose
     * only member is the signed-in user, so the chat list has exactly one row to wait for.
     */
    private val net = NetworkFixture().apply {
        signIn(app.sharedPrefsStorage)
        backend.putChannel(mapOf("id" to "c1", "type" to "GROUP", "name" to "Team", "updatedId" to 1, "updated" to 1L,
            "members" to listOf(mapOf("contact" to mapOf("id" to userId, "displayName" to "Ada")))))
    }

    /**
     * stopKoin clears the global Koin context the app started, so the next test's application can
     * start its own.
     */
    @After
    fun stop() {
        net.stop()
        stopKoin()
    }

    /** Shares [intent], taps the chat "Team" and waits until the share screen has opened it and closed. */
    private fun shareToTeam(intent: Intent): ShareReceiverActivity {
        val share = Robolectric.buildActivity(ShareReceiverActivity::class.java, intent).setup().get()
        val list = share.findViewById<RecyclerView>(R.id.channels_fragment_recycler_view)
        // Each poll measures and lays out the list itself so rows bound from loaded data become
        // children; the wait ends when exactly one row is there.
        net.waitFor { list.apply { measure(0, 0); layout(0, 0, 1080, 1920) }.childCount == 1 }
        list.getChildAt(0).performClick()
        // The tap's work is asynchronous, so finishing is polled rather than checked at once.
        net.waitFor { share.isFinishing }
        val chat = shadowOf(share).nextStartedActivity
        // Pairing class name with the channelId extra lets one assertion check both the screen
        // started and the chat it opens.
        assertEquals(GroupChannelActivity::class.java.name to "c1", chat.component!!.className to chat.getStringExtra("channelId"))
        return share
    }

    @Test
    fun sharedTextIsPostedToTheTappedChat() {
        shareToTeam(Intent(Intent.ACTION_SEND).putExtra(Intent.EXTRA_TEXT, "hello team"))
        // The message reaches the backend asynchronously; the poll succeeds once any stored
        // message for c1 has the shared text.
        net.waitFor { net.backend.channelMessages["c1"]?.any { it["message"] == "hello team" } == true }
    }

    @Test
    fun aSharedFileIsUploadedAndSentToTheTappedChat() {
        val file = File(app.cacheDir, "notes.txt").apply { writeText("shared notes") }
        shareToTeam(Intent(Intent.ACTION_SEND).putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file)))
        net.waitFor { net.backend.channelMessages["c1"].orEmpty().isNotEmpty() }
        // single also fails the test if more than one message was sent.
        val sent = net.backend.channelMessages.getValue("c1").single()
        assertEquals("FILE", sent["type"])
        // The content is compared byte for byte with what was written to the file.
        assertArrayEquals("shared notes".toByteArray(), sent["content"] as ByteArray)
    }

    @Test
    fun aFileThatCannotBeUploadedIsNotSent() {
        // The file is never created, so its content cannot be read; the chat is still expected to
        // open and the share screen to finish.
        shareToTeam(Intent(Intent.ACTION_SEND).putExtra(Intent.EXTRA_STREAM, Uri.fromFile(File(app.cacheDir, "gone.txt"))))
        // Checked right after shareToTeam returns, which has already waited for the share screen
        // to finish.
        assertTrue(net.backend.channelMessages["c1"].isNullOrEmpty())
    }
}
