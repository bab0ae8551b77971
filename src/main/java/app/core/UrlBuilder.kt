package app.core

import android.net.Uri
import app.messaging.PreviewManager
import app.prefs.shared.SharedPrefsStorage
import app.setup.isSupportedFormat
import kotlinx.coroutines.launch

class UrlBuilder(private val sharedPrefsStorage: SharedPrefsStorage,
                 private val previewManager: PreviewManager) {

    fun buildUrl(url: String?, contentType: String? = null, type: String? = "L"): String {
        var format: String? = ""

        if (contentType != null) {
            // getAndSet(true) lets only the first caller launch the refresh.
            if (!previewManager.refreshStarted.getAndSet(true)) {
                previewManager.refreshJob = previewManager.launch {
                    previewManager.refresh()
                }
            }
            val types =
                if (previewManager.formats.isEmpty()) previewManager.loadFormats() else previewManager.formats
            // This stays null when the content type is unknown or none of its formats is
            // supported, and then no format parameter is added.
            format = types[contentType]?.find { isSupportedFormat(it) }
        }

        val baseUrl = "https://" + sharedPrefsStorage.getDomain()

        val finalUrl = if (url?.startsWith("/") == true || url.isNullOrBlank()) {
            "$baseUrl${url.orEmpty()}"
        } else {
            url
        }

        val builder = Uri.parse(finalUrl).buildUpon()
        // Passing type as null leaves the parameter out.
        if (type != null) {
            builder.appendQueryParameter("type", type)

        }
        if (!format.isNullOrBlank()) {
            builder.appendQueryParameter("format", format!!)
        }
        return builder.build().toString()
    }
}
