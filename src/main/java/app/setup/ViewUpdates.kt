package app.setup

import android.view.View
import android.widget.EditText
import com.quaranix.messenger.android.feature.home.timeline.createitem.CreateTimelineItemActivity
import com.quaranix.winside.engage.android.R
import app.message.repository.ShareData

/** Runs [update] on the main thread once the view is next free to change (after the current layout pass). */
fun View.postUpdate(update: () -> Unit) {
    post(update)
}

/** Hides the soft keyboard this field brought up. */
fun EditText.dismissKeyboard() = ViewExtensions.hideKeyboard(this)

/** Takes what another app shared into the post: its text (when it has one) as the post's text, its files as attachments. */
fun CreateTimelineItemActivity.handleExternalShareData(data: ShareData) {
    data.text?.let { findViewById<EditText>(R.id.post_text).setText(it) }
    data.uris.forEach { viewModel.addAttachment(synchronous = true, it) }
}
