package security

import android.view.View

/**
 * The security screen's row clicks: kind 0 turns the passcode on or off, kind 1 changes it. Both
 * lead to the password screen, whose start (fragment or intent extras) the code does not show.
 */
class SecurityClickListener(private val fragment: SecurityFragment, private val kind: Int) : View.OnClickListener {

    override fun onClick(view: View) {
        when (kind) {
            0 -> {}
            1 -> {}
        }
    }
}
