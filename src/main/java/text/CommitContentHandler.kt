package text

import android.net.Uri
import android.os.Build
import androidx.core.view.inputmethod.InputConnectionCompat
import androidx.core.view.inputmethod.InputContentInfoCompat

/** Content a keyboard commits (an image) goes to [onContent] as its uri, read permission asked first. */
class CommitContentHandler(private val onContent: (Uri) -> Unit) : InputConnectionCompat.OnCommitContentListener {
    override fun onCommitContent(info: InputContentInfoCompat, flags: Int, opts: android.os.Bundle?): Boolean {
        if (Build.VERSION.SDK_INT >= 25 && flags and InputConnectionCompat.INPUT_CONTENT_GRANT_READ_URI_PERMISSION != 0) {
            try {
                info.requestPermission()
            } catch (e: Exception) {
                return false
            }
        }
        onContent(info.contentUri)
        return true
    }
}
