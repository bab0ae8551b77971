/*
 * Checks that WebDownloadListener hands a WebView download to the system DownloadManager.
 * Robolectric's shadow records the enqueued request, so its URL, User-Agent header, MIME type and
 * destination can be read back.
 */
package web

import android.app.DownloadManager
import android.content.Context
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class WebDownloadListenerTest {
    @Test
    fun downloadGoesToTheDownloadManagerWithItsFileNameAndAgent() {
        val context = ApplicationProvider.getApplicationContext<Context>()
        WebDownloadListener(context).onDownloadStart(
            "http://127.0.0.1/files/report", "agent", "attachment; filename=\"report.pdf\"", "application/pdf", 10,
        )
        val manager = context.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
        val request = shadowOf(shadowOf(manager).getRequest(0))
        assertEquals("http://127.0.0.1/files/report", request.uri.toString())
        assertEquals("agent", request.requestHeaders.first { it.first == "User-Agent" }.second)
        assertEquals("application/pdf", request.mimeType)
        // The name is report.pdf, taken from the Content-Disposition value, not report, the URL's
        // last segment.
        assertEquals("report.pdf", request.destination.lastPathSegment)
    }
}
