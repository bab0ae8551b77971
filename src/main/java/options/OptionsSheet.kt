package options

import androidx.fragment.app.FragmentManager
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import links.ContentReference

/** The options of one piece of content, shown as a bottom sheet. */
class OptionsSheet : BottomSheetDialogFragment() {
    var reference: ContentReference? = null
    var callback: Callback? = null

    /** Told what the user picked in the sheet. */
    interface Callback

    fun show(manager: FragmentManager, reference: ContentReference, allowingStateLoss: Boolean, callback: Callback) {
        this.reference = reference
        this.callback = callback
        if (allowingStateLoss) {
            manager.beginTransaction().add(this, TAG).commitAllowingStateLoss()
        } else {
            show(manager, TAG)
        }
    }

    companion object {
        const val TAG = "OptionsSheet"
    }
}
