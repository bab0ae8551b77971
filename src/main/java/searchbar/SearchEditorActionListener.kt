package searchbar

import android.view.KeyEvent
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import com.quaranix.messenger.android.views.ToolbarWithSearch

/** The search field's keyboard action: "search" hides the keyboard (the results follow the typed text already). */
class SearchEditorActionListener(private val toolbar: ToolbarWithSearch) : TextView.OnEditorActionListener {
    override fun onEditorAction(view: TextView, actionId: Int, event: KeyEvent?): Boolean {
        if (actionId != EditorInfo.IME_ACTION_SEARCH) return false
        toolbar.hideKeyboard()
        return true
    }
}
