package app.message.repository

import android.net.Uri

/** What another app shared with this one: a text, files, or both. */
data class ShareData(val text: String?, val uris: List<Uri>)
