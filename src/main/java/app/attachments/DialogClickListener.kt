package app.attachments

import android.content.DialogInterface
import menunavigation.MenuNavigationsFragment

/** A dialog's confirm button; kind 2, the menu's sign-out confirmation, signs the user out. */
class DialogClickListener(private val fragment: MenuNavigationsFragment, private val kind: Int) :
    DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        if (kind == 2) fragment.viewModel.logout()
    }
}
