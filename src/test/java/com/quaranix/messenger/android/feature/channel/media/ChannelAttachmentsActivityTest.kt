/*
 * Runs the channel media screen under Robolectric against the fake backend in NetworkFixture and a
 * fresh in-memory Room database, and checks three things: the grid of a channel's picture files,
 * the photo pager that a tap opens, and the empty state when the server refuses the channel. Each
 * test first puts data into net.backend, then calls open, which swaps BaseActivity.injector so the
 * screen gets a real view model wired to that backend and database before the activity is built.
 * Loading is asynchronous, so assertions wait with net.waitFor. After every test, stop clears the
 * injector and closes the database and the network.
 */
package com.quaranix.messenger.android.feature.channel.media

import android.view.View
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
import androidx.viewpager2.widget.ViewPager2
import com.bumptech.glide.Glide
import com.quaranix.messenger.android.feature.photo.PhotoDetailActivity
import com.quaranix.messenger.android.io.persistence.CoyoDatabase
import com.quaranix.winside.engage.android.R
import coroutines.CoroutineContextProvider
import imagecache.ImageLoader
import kotlin.reflect.KClass
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import repository.AttachmentRepository
import translations.TranslationsRepository

@RunWith(RobolectricTestRunner::class)
class ChannelAttachmentsActivityTest {

    /**
     * JUnit 4 makes a new test instance for each test method, so each test gets its own fixture,
     * already pointed at the API and signed in.
     */
    private val net = NetworkFixture().apply { useApiContext(); signInWithCode() }
    /**
     * An in-memory database starts empty and is gone once closed, so no stored attachment carries
     * over from one test to the next.
     */
    private val db = Room.inMemoryDatabaseBuilder(net.context, CoyoDatabase::class.java).allowMainThreadQueries()
        .setQueryExecutor(Runnable::run).build() // live data computed on the writing thread: nothing runs after close

    /**
     * The injector is static, shared state; if it were left set, later tests' activities would be
     * wired to this test's closed database.
     */
    @After
    fun stop() { BaseActivity.injector = null; db.close(); net.stop() }

    /**
     * Builds the screen for channelId, with its view model bound to this test's backend and
     * database.
     */
    private fun open(channelId: String): ChannelAttachmentsActivity {
        // The injector in place before the swap is kept, so activities other than the media screen
        // are still filled by it; if it is null, they get nothing injected and the lambda returns
        // Unit.
        val appInjector = BaseActivity.injector
        BaseActivity.injector = ActivityInjector { activity, index ->
            // The photo screen a tap opens is filled as the app fills it.
            if (activity !is ChannelAttachmentsActivity) return@ActivityInjector appInjector?.inject(activity, index) ?: Unit
            activity.imageLoader = ImageLoader(activity, Glide.with(activity)) { it }
            // ViewModelProvider.create over the activity's own viewModelStore puts this
            // ChannelAttachmentsViewModel into that store under its default key, so the activity's
            // later lookup of the same class finds this instance and does not make its own.
            ViewModelProvider.create(activity.viewModelStore, object : ViewModelProvider.Factory {
                @Suppress("UNCHECKED_CAST")
                override fun <T : ViewModel> create(modelClass: KClass<T>, extras: CreationExtras): T =
                    ChannelAttachmentsViewModel(AttachmentRepository(net.errorHandler, net.api, db, CoroutineContextProvider()),
                        TranslationsRepository(net.context.resources, { emptyMap() }),
                        SavedStateHandle(mapOf("channelId" to channelId))) as T
            })[ChannelAttachmentsViewModel::class]
        }
        // setup drives the activity through its lifecycle, so the injector installed above must
        // already be in place when this runs.
        return Robolectric.buildActivity(ChannelAttachmentsActivity::class.java).setup().get()
    }

    @Test
    fun theChannelsFilesFillTheGridAndATapOpensTheTappedOne() {
        // The channel must exist on the fake backend with the signed-in user as a member; the last
        // test shows that an unknown id is refused.
        net.backend.putChannel(mapOf("id" to "c1", "type" to "SINGLE", "members" to listOf(mapOf("contact" to mapOf("id" to net.userId)))))
        // created 1 for old.png and 2 for new.png fix the expected order: new.png at grid position
        // 0, old.png at position 1.
        net.backend.putChannelAttachment("c1", mapOf("id" to "f1", "name" to "old.png", "contentType" to "image/png", "created" to 1L, "downloadUrl" to "http://localhost/f1"))
        net.backend.putChannelAttachment("c1", mapOf("id" to "f2", "name" to "new.png", "contentType" to "image/png", "created" to 2L, "downloadUrl" to "http://localhost/f2"))
        // A file that is no picture is not among the media (the photo screen cannot show it).
        net.backend.putChannelAttachment("c1", mapOf("id" to "f3", "name" to "notes.pdf", "contentType" to "application/pdf", "created" to 3L, "downloadUrl" to "http://localhost/f3"))
        val activity = open("c1")
        val grid = activity.findViewById<RecyclerView>(R.id.attachments)

        // Three files are stored but only two rows are expected, since the PDF is left out; the
        // wait also needs position 1 bound, because the click below needs its view holder.
        net.waitFor { grid.adapter?.itemCount == 2 && grid.findViewHolderForAdapterPosition(1) != null }
        assertEquals(listOf("new.png", "old.png"), (grid.adapter as channel.media.AttachmentsAdapter).currentList.map { it.name })
        assertEquals(View.GONE, activity.findViewById<View>(R.id.no_attachments_view).visibility)
        assertEquals(activity.getString(R.string.messaging_channel_media), activity.findViewById<TextView>(R.id.category_title).text)

        // The tapped file shows first on the photo screen, paged with the channel's other files.
        grid.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        // Robolectric does not start activities by itself, so the intent the click recorded is
        // taken from the shadow and built into the photo screen here.
        val photos = Robolectric.buildActivity(PhotoDetailActivity::class.java, shadowOf(activity).nextStartedActivity).setup().get()
        // The pager lists both pictures by their downloadUrl in grid order; the tapped row, at
        // position 1, becomes the pager's current item 1.
        assertEquals(listOf("http://localhost/f2", "http://localhost/f1"), photos.photoList.map { it.url })
        assertEquals(1, photos.findViewById<ViewPager2>(R.id.photoDetailViewPager).currentItem)
    }

    /** Pictures sent in the chat (as the chat sends them) are among the channel's files afterwards, the newest first; a tapped one shows from its address. */
    @Test
    fun picturesSentInTheChatAreAmongTheChannelsFilesNewestFirst() {
        // The same single-member channel as above; it starts with no attachments, so only the two
        // uploads below can fill it.
        net.backend.putChannel(mapOf("id" to "c1", "type" to "SINGLE", "members" to listOf(mapOf("contact" to mapOf("id" to net.userId)))))
        // The files are uploaded one after another, and the later one, sent.png, is expected first
        // in the grid.
        for (name in listOf("first.png", "sent.png")) {
            val picture = android.net.Uri.fromFile(java.io.File(net.context.cacheDir, name).apply { writeText("png") })
            // runBlocking waits for each upload to finish, so first.png is surely stored before
            // sent.png starts.
            kotlinx.coroutines.runBlocking { app.messaging.ServiceRepository(null, net.api, net.context.contentResolver).upload("c1", name, picture, true) }
        }
        val activity = open("c1")
        val grid = activity.findViewById<RecyclerView>(R.id.attachments)
        // Position 0 must be bound, not just counted, because its row is clicked below.
        net.waitFor { grid.adapter?.itemCount == 2 && grid.findViewHolderForAdapterPosition(0) != null }
        assertEquals(listOf("sent.png", "first.png"), (grid.adapter as channel.media.AttachmentsAdapter).currentList.map { it.name })
        grid.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val photos = Robolectric.buildActivity(PhotoDetailActivity::class.java, shadowOf(activity).nextStartedActivity).setup().get()
        // The expected address is built from the first row's fileId under the fake backend's host
        // and the /api/files path.
        val sent = (grid.adapter as channel.media.AttachmentsAdapter).currentList[0].fileId
        assertEquals("https://${backend.Backend.HOST}/api/files/$sent", photos.photoList[0].url)
    }

    @Test
    fun aChannelTheServerRefusesShowsTheNoMediaText() {
        // "gone" was never put on the backend, so the request for its attachments fails.
        val activity = open("gone")
        val empty = activity.findViewById<TextView>(R.id.no_attachments_view)

        // A value in the error handler shows that the failed request has come back; without this
        // wait, the checks below could run before the screen has reacted.
        net.waitFor { net.errorHandler.errors.value != null }
        assertEquals(View.VISIBLE, empty.visibility)
        // The grid is hidden and only the no-media text shows.
        assertEquals(View.GONE, activity.findViewById<View>(R.id.attachments).visibility)
        assertEquals(activity.getString(R.string.messaging_channel_no_media), empty.text)
    }
}
