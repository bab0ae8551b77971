package editors

import android.view.KeyEvent
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import com.quaranix.messenger.android.databinding.FragmentOnBoardingLoginBinding

/** Kind 2: the keyboard's done action on the password field signs in, as the sign-in button does. */
class EditorActionHandler(private val binding: FragmentOnBoardingLoginBinding, private val kind: Int) :
    TextView.OnEditorActionListener {
    override fun onEditorAction(view: TextView, actionId: Int, event: KeyEvent?): Boolean {
        if (kind != 2 || actionId != EditorInfo.IME_ACTION_DONE) return false
        return binding.btnLogin.performClick()
    }
}
