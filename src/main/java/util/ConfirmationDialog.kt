package util

import android.content.Context
import androidx.lifecycle.LiveData
import dialogs.DialogManager
import text.StringResource

/** Asks the user to confirm on this screen through [dialogs]; see [DialogManager.confirm]. */
fun Context.showConfirmationDialog(
    title: StringResource,
    message: StringResource,
    positive: StringResource,
    negative: StringResource,
    dialogs: DialogManager,
): LiveData<Boolean?> = dialogs.confirm(this, title, message, positive, negative)
