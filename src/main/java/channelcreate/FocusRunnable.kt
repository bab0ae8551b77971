/*
 * Shows the soft keyboard for the given EditText when run; both modes do the same thing.
 */
package channelcreate

import android.widget.EditText
import app.setup.showKeyboard

class FocusRunnable(private val owner: EditText, private val mode: Int) : Runnable {
    override fun run() {
        when (mode) {
            0 -> {
                owner.showKeyboard()
            }
            else -> {
                owner.showKeyboard()
            }
        }
    }
}
