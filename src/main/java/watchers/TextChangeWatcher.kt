package watchers

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import androidx.fragment.app.Fragment
import com.quaranix.winside.engage.android.R

/**
 * Typing in a field hides the error the screen shows for the last attempt: kind 4 the login screen's
 * (OnboardingLoginFragment), kind 2 the password change screen's (ChangePasswordFragment, which names it InputTextWatcher).
 */
class TextChangeWatcher(private val fragment: Fragment, private val kind: Int) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit
    override fun afterTextChanged(s: Editable?) {
        when (kind) {
            4 -> fragment.view?.findViewById<View>(R.id.login_error_text_view)?.visibility = View.GONE
            2 -> fragment.view?.findViewById<View>(R.id.error_text_view)?.visibility = View.GONE
        }
    }
}
