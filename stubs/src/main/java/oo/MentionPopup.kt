package oo

import android.text.Editable
import android.text.Spanned
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.PopupWindow
import app.setup.QuerySpan

/**
 * Stand-in for the popup side of a third-party text autocomplete library (see [MentionPopupBase]).
 * While the user types a word that starts with [trigger], the text after it is marked with a
 * [QuerySpan], handed to the presenter's [MentionPopupBase.onQuery] and the presenter's view is shown
 * in a popup under [anchorView] (the edit text when null); otherwise the popup closes. Nothing
 * happens while [suppressed].
 */
class MentionPopup(
    @JvmField val editText: EditText,
    @JvmField val presenter: MentionPopupBase,
    @JvmField val anchorView: View? = editText,
    private val trigger: Char = '@',
) : TextWatcher {
    class PopupHolder(@JvmField val popupWindow: PopupWindow, @JvmField var content: View?)

    @JvmField var suppressed = false
    @JvmField val popupHolder = PopupHolder(PopupWindow(editText.context), null)

    init {
        presenter.context = editText.context
        presenter.anchorHolder = MentionPopupBase.AnchorHolder(this)
        editText.addTextChangedListener(this)
    }

    fun isShowing(): Boolean = popupHolder.popupWindow.isShowing

    override fun afterTextChanged(s: Editable) {
        if (suppressed) return
        s.getSpans(0, s.length, QuerySpan::class.java).forEach { s.removeSpan(it) }
        val cursor = editText.selectionEnd.takeIf { it >= 0 } ?: s.length
        val start = s.lastIndexOf(trigger, cursor - 1)
        val query = if (start < 0) null else s.subSequence(start + 1, cursor)
        if (query == null || query.any { it.isWhitespace() } || (start > 0 && !s[start - 1].isWhitespace())) {
            dismiss()
            return
        }
        s.setSpan(QuerySpan(query.length), start + 1, cursor, Spanned.SPAN_EXCLUSIVE_INCLUSIVE)
        presenter.onQuery(query)
        val content = presenter.getView() ?: return dismiss()
        if (popupHolder.content !== content) {
            popupHolder.popupWindow.contentView = content
            popupHolder.content = content
        }
        if (!isShowing()) popupHolder.popupWindow.showAsDropDown(anchorView ?: editText)
    }

    private fun dismiss() {
        if (isShowing()) popupHolder.popupWindow.dismiss()
    }

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
}
