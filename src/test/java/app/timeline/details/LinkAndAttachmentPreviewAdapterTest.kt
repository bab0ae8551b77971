/*
 * Robolectric tests that bind LinkAndAttachmentPreviewAdapter inside a real RecyclerView placed in
 * a BaseActivity host. Each test builds the adapter with an ImageLoader over Glide and a
 * UrlOpener, and stores Attachment rows in the app's database through AppComponent2. It sets
 * adapter.items, then measures and lays out the list so the holders are created and bound.
 * Background work is awaited by idling the main looper and sleeping in short steps until a
 * deadline. The awaited states are the row's transferState, WorkManager unique work named after
 * the attachment id, or a started viewer Intent. FileProvider's static folder cache is cleared
 * around every test.
 */
package app.timeline.details

import android.content.Intent
import android.os.Looper
import app.di2.AppComponent2
import com.quaranix.messenger.android.io.persistence.CoyoDatabase
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import transfer.TransferStored
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import app.attachments.UrlOpener
import androidx.core.view.isVisible
import app.network.NetworkFixture
import com.bumptech.glide.Glide
import com.quaranix.messenger.android.CoyoApplication
import com.quaranix.messenger.android.io.model.LinkPreviewResponse
import com.quaranix.messenger.android.io.model.receive.VideoPreviewResponse
import com.quaranix.messenger.android.io.persistence.data.Attachment
import imagecache.ImageLoader
import org.junit.After
import org.junit.Before
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The rows under a post: a link and an embed show their title (a link its picture) and open their address on a tap; a file on the device shows its name and type and opens in a viewer. */
@RunWith(RobolectricTestRunner::class)
class LinkAndAttachmentPreviewAdapterTest {
    /**
     * An empty subclass, so Robolectric can build an activity of the app's base activity type to
     * host the rows.
     */
    class HostActivity : app.base.BaseActivity()

    private val app = ApplicationProvider.getApplicationContext<CoyoApplication>()
    /**
     * The fixture uses the API context, signs in with a code, stores its user id, and signs the
     * session into the application's prefs storage.
     */
    private val net = NetworkFixture().apply { useApiContext(); signInWithCode(); prefs.setUserId(userId); signIn(app.sharedPrefsStorage) }

    /** FileProvider keeps each authority's folders (one test's cache folder) in a static table; each test has its own. */
    @Before
    fun forgetFileProviderFolders() =
        (androidx.core.content.FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as HashMap<*, *>).clear()

    @After
    fun stop() {
        net.stop()
        stopKoin()
        forgetFileProviderFolders()
    }

    @Test
    fun linksEmbedsAndFilesShowInTheirOwnRowsAndALinkTapOpensItsAddress() {
        val host = Robolectric.buildActivity(HostActivity::class.java).setup().get()
        val opened = mutableListOf<String>()
        // The UrlOpener only records each address in opened, in the order the taps arrive.
        val adapter = LinkAndAttachmentPreviewAdapter(ImageLoader(host, Glide.with(host)) { it }, object : UrlOpener {
            override fun openUrl(url: String) { opened += url }
        })
        // A file already on the device (its row stored in the app's database).
        val local = File(app.cacheDir, "attachments/report.pdf").apply { parentFile!!.mkdirs(); writeBytes(byteArrayOf(1, 2, 3)) }
        // The row names the file written above by its local path, with mime type application/pdf.
        // The row's label and the viewer intent are later checked against that mime type.
        val file = Attachment("a1", "/api/files/a1", "c1", "report.pdf", null, "application/pdf", 3L, 1L, 1L, "/api/files/a1/download",
            local.path, "a1", "LOCAL_FILE_LIBRARY", true, null, null, null, null, null)
        // runBlocking waits for the insert on the IO dispatcher, so the row is stored before the
        // adapter is given its items.
        runBlocking(Dispatchers.IO) { ((app.component as AppComponent2).coyoDatabase.get() as CoyoDatabase).attachmentDao().insert(file) }
        // The three item kinds land at positions 0, 1 and 2: a link with an image URL, a video
        // preview without one, and the stored file.
        adapter.items = listOf(LinkPreviewResponse(url = "https://x.test/page", title = "A page", imageUrl = "https://localhost/preview.png"), VideoPreviewResponse(url = "https://x.test/video", title = "A video"), file)
        val list = RecyclerView(host).apply { layoutManager = LinearLayoutManager(host); this.adapter = adapter }
        host.setContentView(list)
        // measure(0, 0) passes unspecified specs. The explicit 1000 by 2000 layout then creates
        // and binds all three rows without a real window pass.
        list.measure(0, 0)
        list.layout(0, 0, 1000, 2000)
        // Idling runs work that binding posted to the main looper, such as image loading
        // callbacks.
        shadowOf(Looper.getMainLooper()).idle()

        val link = list.findViewHolderForAdapterPosition(0) as LinkPreviewViewHolder
        val embed = list.findViewHolderForAdapterPosition(1) as LinkPreviewAltViewHolder
        val attachment = list.findViewHolderForAdapterPosition(2) as AttachmentPreviewViewHolder
        assertEquals("A page", link.linkPreview.binding.title.text.toString())
        assertEquals("A video", embed.linkPreview.binding.title.text.toString())
        assertEquals("report.pdf", attachment.attachmentDocs.binding.attachmentName.text.toString())
        // The description reads "<something> • PDF". Keeping the part after "• " compares only the
        // type label, so for example "x • PDF" becomes "PDF".
        assertEquals("PDF", attachment.attachmentDocs.binding.attachmentDescription.text.toString().substringAfter("\u2022 "))
        // The link was given imageUrl, so its picture shows. The video preview has none, so its
        // image is hidden.
        assertTrue(link.linkPreview.binding.image.isVisible)
        assertFalse(embed.linkPreview.binding.image.isVisible)

        link.linkPreview.performClick()
        embed.linkPreview.performClick()
        // The order in opened matches the click order, link first and embed second.
        assertEquals(listOf("https://x.test/page", "https://x.test/video"), opened)

        // The file row opens the stored file in a viewer once its transfer state is known.
        val end = System.currentTimeMillis() + 10_000
        // This polls for up to 10 seconds, idling the main looper and sleeping 10 ms so background
        // database work can reach the row. The loop ends at the deadline even if the state never
        // becomes TransferStored.
        while (attachment.attachmentDocs.transferState.value != TransferStored && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        attachment.attachmentDocs.binding.attachmentContainer.performClick()
        var viewer: Intent? = null
        // This waits up to 10 more seconds past the first deadline. nextStartedActivity is
        // consumed when read, so the first non-null intent is kept in viewer.
        while (viewer == null && System.currentTimeMillis() < end + 10_000) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
            viewer = shadowOf(app).nextStartedActivity
        }
        // If no activity started in time, viewer is still null and the test fails here.
        viewer!!
        assertEquals(Intent.ACTION_VIEW, viewer.action)
        // The viewer intent carries the attachment's mime type, not one derived from the file
        // name.
        assertEquals("application/pdf", viewer.type)
    }
    /** A PDF of the server's file library, on the device at [localPath] when given. */
    private fun pdf(id: String, name: String, localPath: String? = null) = Attachment(id, "/api/files/$id", "c1", name, null, "application/pdf", 3L, 1L, 1L,
        "/api/files/$id/download", localPath, id, "LOCAL_FILE_LIBRARY", true, null, null, null, null, null)

    @Test
    fun aTapOnAFileNotOnTheDeviceStartsItsTransfer() {
        // This installs the test WorkManager, whose work can be queried and whose constraints a
        // TestDriver can mark as met.
        androidx.work.testing.WorkManagerTestInitHelper.initializeTestWorkManager(app)
        val host = Robolectric.buildActivity(HostActivity::class.java).setup().get()
        val adapter = LinkAndAttachmentPreviewAdapter(ImageLoader(host, Glide.with(host)) { it }, object : UrlOpener { override fun openUrl(url: String) {} })
        // No local path is given, so this file exists only on the server.
        val file = pdf("a2", "notes.pdf")
        runBlocking(Dispatchers.IO) { ((app.component as AppComponent2).coyoDatabase.get() as CoyoDatabase).attachmentDao().insert(file) }
        adapter.items = listOf(file)
        val list = RecyclerView(host).apply { layoutManager = LinearLayoutManager(host); this.adapter = adapter }
        host.setContentView(list)
        list.measure(0, 0)
        list.layout(0, 0, 1000, 2000)
        shadowOf(Looper.getMainLooper()).idle()
        val row = (list.findViewHolderForAdapterPosition(0) as AttachmentPreviewViewHolder).attachmentDocs
        val end = System.currentTimeMillis() + 10_000
        // The tap is made only after the row has reported its first transfer state.
        while (row.transferState.value == null && System.currentTimeMillis() < end) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(10) }

        row.binding.attachmentContainer.performClick()
        val work = androidx.work.WorkManager.getInstance(app)
        // Transfers are enqueued as unique work named after the attachment id. Exactly one entry
        // for "a2" means the tap enqueued one transfer.
        while (work.getWorkInfosForUniqueWork("a2").get().isEmpty() && System.currentTimeMillis() < end) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(10) }
        assertEquals(1, work.getWorkInfosForUniqueWork("a2").get().size)
    }

    /** A row reused for another post's file on the device opens it, though the transfer of the file it showed before fails meanwhile. */
    @Test
    fun aRowReusedForAFileOnTheDeviceOpensItWhenTheEarlierFilesTransferFails() {
        androidx.work.testing.WorkManagerTestInitHelper.initializeTestWorkManager(app)
        val host = Robolectric.buildActivity(HostActivity::class.java).setup().get()
        val adapter = LinkAndAttachmentPreviewAdapter(ImageLoader(host, Glide.with(host)) { it }, object : UrlOpener { override fun openUrl(url: String) {} })
        val remote = pdf("a3", "notes.pdf")
        // This file has a local path whose three bytes are written first, so its row can reach
        // TransferStored.
        val stored = pdf("a4", "plan.pdf", File(app.cacheDir, "attachments/plan.pdf").apply { parentFile!!.mkdirs(); writeBytes(byteArrayOf(1, 2, 3)) }.path)
        runBlocking(Dispatchers.IO) { ((app.component as AppComponent2).coyoDatabase.get() as CoyoDatabase).attachmentDao().run { insert(remote); insert(stored) } }
        val list = RecyclerView(host).apply { layoutManager = LinearLayoutManager(host); this.adapter = adapter }
        host.setContentView(list)
        // Each call gets its own 10-second deadline, and idles the main looper and sleeps between
        // checks.
        fun until(check: () -> Boolean) {
            val end = System.currentTimeMillis() + 10_000
            while (!check() && System.currentTimeMillis() < end) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(10) }
        }
        // The row is first bound to the file that exists only on the server.
        adapter.items = listOf(remote); list.measure(0, 0); list.layout(0, 0, 1000, 2000)
        val row = (list.findViewHolderForAdapterPosition(0) as AttachmentPreviewViewHolder).attachmentDocs
        until { row.transferState.value != null }
        row.binding.attachmentContainer.performClick()
        val work = androidx.work.WorkManager.getInstance(app)
        // This waits until the tap on the server-only file has enqueued its unique work "a3".
        until { work.getWorkInfosForUniqueWork("a3").get().isNotEmpty() }

        // The same row now shows the file on the device; the first file's transfer fails after that.
        adapter.items = listOf(stored); adapter.notifyDataSetChanged(); list.measure(0, 0); list.layout(0, 0, 1000, 2000)
        // The check uses identity, not equality. The very holder that started a3's transfer must
        // now show a4, so anything still tied to a3 reaches this row.
        assertTrue((list.findViewHolderForAdapterPosition(0) as AttachmentPreviewViewHolder).attachmentDocs === row)
        until { row.transferState.value == TransferStored }
        // Marking the constraints met on a3's only work item lets it run. The test then waits for
        // it to end as FAILED.
        androidx.work.testing.WorkManagerTestInitHelper.getTestDriver(app)!!.setAllConstraintsMet(work.getWorkInfosForUniqueWork("a3").get().single().id)
        var failed = false
        // The observer sets failed when the single work info for "a3" reaches FAILED.
        work.getWorkInfosForUniqueWorkLiveData("a3").observeForever { infos -> failed = infos.single().state == androidx.work.WorkInfo.State.FAILED }
        until { failed }
        // This allows up to 300 ms for a late update from the failed transfer to move the row off
        // TransferStored. The loop ends earlier if that happens.
        val settled = System.currentTimeMillis() + 300
        until { row.transferState.value != TransferStored || System.currentTimeMillis() > settled }
        // The row is tapped whatever its state, and it must still open the stored file.
        row.binding.attachmentContainer.performClick()
        var viewer: Intent? = null
        // also keeps the consumed intent in viewer as soon as one appears.
        until { shadowOf(app).nextStartedActivity?.also { viewer = it } != null }
        // The safe call means that a missing viewer fails as a mismatch against null.
        assertEquals(Intent.ACTION_VIEW, viewer?.action)
    }
}
