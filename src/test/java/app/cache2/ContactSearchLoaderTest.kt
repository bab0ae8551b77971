/*
 * Checks mention search in the real new-post screen. Contacts are inserted into the DAO of the
 * application's own component graph, then "@an" is typed into the post text. After the main looper
 * moves 200 ms, so the paused-typing search can run, the test reads the names the popup's
 * ContactsAdapter lists. It then changes the word and the contacts, and finally checks that no
 * result of the earlier word arrives late and replaces the current list.
 */
package app.cache2

import android.content.Intent
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import app.network.NetworkFixture
import app.timeline.tracking.CommunityFile
import app.timeline.tracking.FileAttachment
import com.quaranix.messenger.android.CoyoApplication
import com.quaranix.messenger.android.feature.home.timeline.createitem.CreateTimelineItemActivity
import com.quaranix.winside.engage.android.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** An "@" word typed into a new post offers the stored contacts whose names have a word starting with it. */
@RunWith(RobolectricTestRunner::class)
class ContactSearchLoaderTest {
    private val app = ApplicationProvider.getApplicationContext<CoyoApplication>()
    /**
     * The fixture talks to the app's API context, signs in, and stores the sign-in in the
     * application's preferences, so the screen runs as a signed-in user.
     */
    private val net = NetworkFixture().apply { useApiContext(); signInWithCode(); signIn(app.sharedPrefsStorage) }

    @After
    fun stop() = net.stop()

    @Test
    fun anAtWordOffersTheContactsWithANameWordStartingWithIt() {
        // The application's component graph gives the contact DAO the screen itself reads, so
        // inserted contacts reach its search.
        val graph = (app as app.components.ComponentOwner).component as app.di2.AppComponent2
        // Inserts run on Dispatchers.IO, off the test's main thread, and runBlocking waits until
        // all three are stored.
        runBlocking(Dispatchers.IO) {
            // "an" begins a word of "Ann Lee" and of "Bob Annet" but no word of "Carl Moe", so two
            // names are expected.
            listOf("Ann Lee", "Bob Annet", "Carl Moe").forEachIndexed { i, name ->
                graph.getContactDao().get().insertContact(CommunityFile.EMPTY.copy(id = "c$i", displayName = name, active = true))
            }
        }
        val intent = Intent(app, CreateTimelineItemActivity::class.java).putExtra("senderId", net.userId).putExtra("senderName", "Me")
        val activity = Robolectric.buildActivity(CreateTimelineItemActivity::class.java, intent).setup().get()
        val text = activity.findViewById<EditText>(R.id.post_text)
        text.setText("Hi ")
        // The cursor is placed after "Hi ". Inserting "@an" there gives "Hi @an" with the cursor
        // at its end, the word the search reads.
        text.setSelection(3)
        text.text.insert(3, "@an")

        // Reads the names the latest popup's adapter lists; it is null while no popup has been
        // shown.
        fun names() = ((org.robolectric.Shadows.shadowOf(app).latestPopupWindow?.contentView as RecyclerView?)?.adapter
            as contacts.ContactsAdapter?)?.currentList?.map { (it as FileAttachment).contact.displayName }
        // The search runs once typing has paused.
        org.robolectric.shadows.ShadowLooper.idleMainLooper(200, java.util.concurrent.TimeUnit.MILLISECONDS)
        net.waitFor { names() == listOf("Ann Lee", "Bob Annet") }

        // A new word's contacts replace them, and a later change of the contacts leaves the earlier word's list out.
        text.text.replace(4, 6, "ca")
        org.robolectric.shadows.ShadowLooper.idleMainLooper(200, java.util.concurrent.TimeUnit.MILLISECONDS)
        net.waitFor { names() == listOf("Carl Moe") }
        // "Cara Annet" also matches "ca", so a contact change while "@ca" is the word should
        // update the shown list to two names.
        runBlocking(Dispatchers.IO) { graph.getContactDao().get().insertContact(CommunityFile.EMPTY.copy(id = "c9", displayName = "Cara Annet", active = true)) }
        net.waitFor { names() == listOf("Cara Annet", "Carl Moe") }
        // Waits 300 ms and runs the looper again, so any pending search or database emission has
        // run before the last check.
        Thread.sleep(300)
        org.robolectric.shadows.ShadowLooper.idleMainLooper()
        assertEquals(listOf("Cara Annet", "Carl Moe"), names())
    }
}
