/*
 * Handles clicks in confirmation dialogs for two screens, chosen by id. Id 0 deletes the message
 * in opt from a ChannelActivity. Any other id saves the clicked index as the feedback reminder
 * frequency in a SettingsActivity. anyObjectId and opt must have the types that id expects, or the
 * casts throw ClassCastException.
 */
package app.channel

import android.content.DialogInterface
import app.base.BaseActivity as BaseActivityContract
import app.prefs.shared.ChannelMessageItem
import com.quaranix.messenger.android.databinding.ActivitySettingsBinding as SettingsBinding
import qd.FEEDBACK_REMINDER_VALUES
import com.quaranix.messenger.android.feature.settings.SettingsActivity
import kotlinx.coroutines.launch

class ConfirmClickListener(val anyObjectId: BaseActivityContract, val opt: Any?, val id: Int) : DialogInterface.OnClickListener {

    override fun onClick(di: DialogInterface, i: Int) {
        when(id) {
            0 -> {
                val activity = anyObjectId as ChannelActivity
                val item = opt as ChannelMessageItem
                val model = activity.viewModel
                // A message with no id sends an empty string to removeMessage.
                val messageId = item.message.id ?: ""
                // The removal runs in the view model's scope, so the dialog closes without waiting
                // for it to finish.
                model.launch { model.removeMessage(messageId) }
                di.dismiss()
            }
            else -> {
                with(anyObjectId as SettingsActivity) {
                    (opt as SettingsBinding).run {
                        // The chosen index i is stored as the preference and also indexes
                        // FEEDBACK_REMINDER_VALUES, so the dialog items must be in the same
                        // order.
                        sharedPrefsStorage.rxPreferences.getInteger("key_feedback_reminder_frequency", 2).set(i)
                        feedbackReminderItem.subtitle.text = getString(FEEDBACK_REMINDER_VALUES[i])
                    }
                    di.dismiss()
                }
            }
        }
    }
}
