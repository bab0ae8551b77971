package ui

import android.view.View
import android.widget.EditText
import androidx.core.widget.doAfterTextChanged
import app.setup.ViewExtensions
import oo.MentionPopup
import oo.MentionPopupBase

/** Hides the soft keyboard shown for this view's window. */
fun View.hideKeyboard() = ViewExtensions.hideKeyboard(this)

/**
 * Offers [presenter]'s mention suggestions while the user types an "@" word in this field; [onMention]
 * runs after each change that leaves the suggestions shown.
 */
fun EditText.setCaptureMentionListener(presenter: MentionPopupBase, onMention: () -> Unit) {
    val popup = MentionPopup(this, presenter)
    addTextChangedListener(popup)
    doAfterTextChanged { if (popup.isShowing()) onMention() }
}
