package listeners

import android.content.DialogInterface

/** A dialog button that only closes the dialog; [kind] names the caller's use. */
class DialogListener(val kind: Int) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
    }
}
