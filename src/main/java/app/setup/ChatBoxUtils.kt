package app.setup

import android.view.View
import com.quaranix.winside.engage.android.R

/** Shared pieces of the chat inputs. */
object ChatBoxUtils {
    /** The background an input's enabled send button gets. */
    @JvmStatic
    fun getSendButtonBackground(view: View): Int = R.drawable.send_button_background
}
