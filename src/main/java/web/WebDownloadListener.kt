/*
 * Queues each download a web page starts with Android's DownloadManager and saves it in the public
 * Downloads directory, with a notification that stays after the download completes.
 */
package web

import android.app.DownloadManager
import android.content.Context
import android.net.Uri
import android.os.Environment
import android.webkit.DownloadListener
import android.webkit.URLUtil

/** Hands a web page's download to the system's download manager, into the public downloads folder (binding 127). */
class WebDownloadListener(private val context: Context) : DownloadListener {
    override fun onDownloadStart(url: String, userAgent: String?, contentDisposition: String?, mimetype: String?, contentLength: Long) {
        // The name comes from Content-Disposition when the header is present, and otherwise from
        // the URL and MIME type.
        val fileName = URLUtil.guessFileName(url, contentDisposition, mimetype)
        // The page's user agent is sent along so the server sees the same client.
        val request = DownloadManager.Request(Uri.parse(url))
            .setMimeType(mimetype)
            .addRequestHeader("User-Agent", userAgent)
            .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
            .setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName)
        (context.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager).enqueue(request)
    }
}
