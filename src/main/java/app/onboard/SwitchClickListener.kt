package app.onboard

import android.view.View
import com.quaranix.messenger.android.io.model.receive.LanguagesResponse
import settings.LanguageViewHolder

/**
 * One click listener for several rows; [kind] picks the body. Only the kinds of callers in the
 * build are here: 7, a language row, hands its language to the holder's listener.
 */
class SwitchClickListener(private val kind: Int, private val first: Any?, private val second: Any?) :
    View.OnClickListener {
    override fun onClick(v: View?) {
        when (kind) {
            7 -> (first as LanguageViewHolder).onClickListener.onLanguageSelected(second as LanguagesResponse)
        }
    }
}
