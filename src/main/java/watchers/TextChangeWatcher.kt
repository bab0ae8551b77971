package watchers

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import app.onboard.OnboardingLoginFragment
import com.quaranix.winside.engage.android.R

/** Kind 4: typing in a login field hides the login error shown for the last attempt. */
class TextChangeWatcher(private val fragment: OnboardingLoginFragment, private val kind: Int) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit
    override fun afterTextChanged(s: Editable?) {
        if (kind == 4) fragment.view?.findViewById<View>(R.id.login_error_text_view)?.visibility = View.GONE
    }
}
