package dialogs

import android.content.Context
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import text.StringResource

/**
 * Shows the app's messages and confirmations on the screen that asks; each call answers through
 * the LiveData it returns.
 */
class DialogManager(private val context: Context) {

    /** A short message of the resources; answers once it is shown. */
    fun showMessage(resId: Int, args: Array<Any>): LiveData<Unit> {
        Toast.makeText(context, context.getString(resId, *args), Toast.LENGTH_SHORT).show()
        return MutableLiveData(Unit)
    }

    /** Asks [message] with [positive] and [negative] buttons on [screen] (a negative text 0: none): true, false, or null when dismissed. */
    fun confirm(screen: Context, title: StringResource, message: StringResource, positive: StringResource, negative: StringResource): LiveData<Boolean?> {
        val answer = MutableLiveData<Boolean?>()
        AlertDialog.Builder(screen)
            .setTitle(title.resolve(screen))
            .setMessage(message.resolve(screen))
            .setPositiveButton(positive.resolve(screen)) { _, _ -> answer.value = true }
            .apply { if (negative.resId != 0) setNegativeButton(negative.resolve(screen)) { _, _ -> answer.value = false } }
            .setOnCancelListener { answer.value = null }
            .show()
        return answer
    }
}
