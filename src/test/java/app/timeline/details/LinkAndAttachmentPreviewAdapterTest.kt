package app.timeline.details

import android.os.Looper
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
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The rows under a post: a link, an embed and a file show their title (a link its picture) and open their address on a tap. */
@RunWith(RobolectricTestRunner::class)
class LinkAndAttachmentPreviewAdapterTest {
    class HostActivity : app.base.BaseActivity()

    private val app = ApplicationProvider.getApplicationContext<CoyoApplication>()
    private val net = NetworkFixture().apply { useApiContext(); signInWithCode(); prefs.setUserId(userId); signIn(app.sharedPrefsStorage) }

    @After
    fun stop() {
        net.stop()
        stopKoin()
    }

    @Test
    fun linksEmbedsAndFilesShowInTheirOwnRowsAndALinkTapOpensItsAddress() {
        val host = Robolectric.buildActivity(HostActivity::class.java).setup().get()
        val opened = mutableListOf<String>()
        val adapter = LinkAndAttachmentPreviewAdapter(ImageLoader(host, Glide.with(host)) { it }, object : UrlOpener {
            override fun openUrl(url: String) { opened += url }
        })
        val file = Attachment.EMPTY.copy(id = "a1", name = "report.pdf", downloadUrl = "https://x.test/report.pdf")
        adapter.items = listOf(LinkPreviewResponse(url = "https://x.test/page", title = "A page", imageUrl = "https://localhost/preview.png"), VideoPreviewResponse(url = "https://x.test/video", title = "A video"), file)
        val list = RecyclerView(host).apply { layoutManager = LinearLayoutManager(host); this.adapter = adapter }
        host.setContentView(list)
        list.measure(0, 0)
        list.layout(0, 0, 1000, 2000)
        shadowOf(Looper.getMainLooper()).idle()

        val link = list.findViewHolderForAdapterPosition(0) as LinkPreviewViewHolder
        val embed = list.findViewHolderForAdapterPosition(1) as LinkPreviewAltViewHolder
        val attachment = list.findViewHolderForAdapterPosition(2) as LinkPreviewViewHolder
        assertEquals("A page", link.linkPreview.binding.title.text.toString())
        assertEquals("A video", embed.linkPreview.binding.title.text.toString())
        assertEquals("report.pdf", attachment.linkPreview.binding.title.text.toString())
        assertTrue(link.linkPreview.binding.image.isVisible)
        assertFalse(embed.linkPreview.binding.image.isVisible)

        link.linkPreview.performClick()
        embed.linkPreview.performClick()
        attachment.linkPreview.performClick()
        assertEquals(listOf("https://x.test/page", "https://x.test/video", "https://x.test/report.pdf"), opened)
    }
}
