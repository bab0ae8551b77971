package app.channel

import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog
import com.quaranix.messenger.android.databinding.ActivitySettingsBinding
import com.quaranix.messenger.android.feature.settings.SettingsActivity

/** Kind 1: the language picked in the settings screen's dialog shows on its language row. */
class SelectionClickListener(
    private val activity: SettingsActivity,
    private val binding: ActivitySettingsBinding,
    private val kind: Int,
) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        binding.languageItem.subtitle.text = (dialog as AlertDialog).listView.getItemAtPosition(which)?.toString()
    }
}
