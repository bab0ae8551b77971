package app.ui.base

import android.content.DialogInterface

/** A dialog button that only closes its dialog. */
class NoOpClickListener(private val kind: Int) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) = Unit
}
