package app.attachments

import android.content.DialogInterface
import app.contactdetails.ContactDetailsFragment
import menunavigation.MenuNavigationsFragment
import ui.hideKeyboard

/**
 * A dialog's confirm button. Kind 2, the menu's sign-out confirmation, signs the user out; kind 1, the
 * profile's discard-changes question, leaves edit mode and puts the stored values back in the fields.
 */
class DialogClickListener(private val fragment: Any, private val kind: Int) :
    DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        if (kind == 2) (fragment as MenuNavigationsFragment).viewModel.logout()
        if (kind == 1) (fragment as ContactDetailsFragment).run {
            view?.hideKeyboard()
            viewModel.allowBlankFields.value = false
            viewModel.isLoading.value = false
            app.contactdetails.ContactDetailsHandler(this, 1)(viewModel.contact.value)
        }
    }
}
