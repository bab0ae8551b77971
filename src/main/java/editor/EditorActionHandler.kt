/*
 * Submits the password fragment when the keyboard's done action fires, but only for handlers of
 * kind 3.
 */
package editor

import android.view.KeyEvent
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import com.quaranix.messenger.android.feature.settings.password.PasswordFragment

/** Kind 3: the keyboard's done action in the password field submits it. */
class EditorActionHandler(private val fragment: PasswordFragment, private val kind: Int) : TextView.OnEditorActionListener {
    override fun onEditorAction(view: TextView?, actionId: Int, event: KeyEvent?): Boolean {
        // False leaves any other kind or action to the field's default handling.
        if (kind != 3 || actionId != EditorInfo.IME_ACTION_DONE) return false
        fragment.submitPassword()
        return true
    }
}
