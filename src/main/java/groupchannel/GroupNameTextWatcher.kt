/*
 * Turns a save button on or off as the user edits a group name, on one of two screens chosen by
 * arity. Only onTextChanged does anything. On the details screen, the button appears when the text
 * differs from the view model's stored name and is hidden again when the two match. On the name
 * screen, the button is only enabled or disabled. Both receivers are typed Any and cast inside
 * each branch, so their order must match the arity described above.
 */
package groupchannel

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import com.quaranix.messenger.android.feature.channel.details.group.ChannelGroupDetailsActivity
import com.quaranix.messenger.android.feature.createchannel.groupname.GroupNameActivity
import com.quaranix.winside.engage.android.R
import databinding.ActivityChannelGroupDetailsBinding
import com.quaranix.messenger.android.databinding.ActivityGroupNameBinding
import androidx.core.content.ContextCompat

// arity 0: group details screen (receiver0 = activity, receiver1 = binding),
// otherwise: group name screen (receiver0 = binding, receiver1 = activity)
class GroupNameTextWatcher(
    private val arity: Int,
    private val receiver0: Any,
    private val receiver1: Any,
) : TextWatcher {
    /** The group name screen's watcher: its create button takes names that are not blank. */
    constructor(binding: ActivityGroupNameBinding, activity: GroupNameActivity) : this(1, binding, activity)

    override fun afterTextChanged(s: Editable?) {
        // do nothing
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        // do nothing
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        when (arity) {
            0 -> {
                val name = s?.toString()
                val activity = receiver0 as ChannelGroupDetailsActivity
                val viewModel = activity.viewModel.groupName

                // A null name never equals the non-null orEmpty value, so null text shows the
                // button, which the blank check then disables. For example, with "Team" stored,
                // typing "Team " shows the button and enables it.
                if (name != viewModel.orEmpty()) {
                    val binding = receiver1 as ActivityChannelGroupDetailsBinding
                    binding.saveChanges.visibility = View.VISIBLE

                    binding.saveChanges.apply {
                        // Whitespace-only text counts as blank, so it disables the button and
                        // gives it the disabled tint.
                        if (!s.isNullOrBlank()) {
                            isEnabled = true
                            backgroundTintList = ContextCompat.getColorStateList(context, R.color.action_color)
                        } else {
                            isEnabled = false
                            backgroundTintList = ContextCompat.getColorStateList(context, R.color.action_disabled_color)
                        }
                    }
                }

                val updatedName = s?.toString()
                val originalName = activity.viewModel.groupName

                // This check is the exact negation of the one above, so each keystroke either
                // shows or hides the button. Deleting "Team " back to "Team" hides it. If the
                // stored name is null and the field is empty, "" equals "" and the button stays
                // hidden.
                if (updatedName == originalName.orEmpty()) {
                    (receiver1 as ActivityChannelGroupDetailsBinding).saveChanges.visibility = View.GONE
                }
            }
            else -> {
                // The activity supplies the context for looking up colors on this screen.
                val activity = receiver1 as GroupNameActivity
                (receiver0 as ActivityGroupNameBinding).saveGroupName.apply {
                    if (!s.isNullOrBlank()) {
                        isEnabled = true
                        backgroundTintList = ContextCompat.getColorStateList(activity, R.color.action_color)
                    } else {
                        isEnabled = false
                        backgroundTintList = ContextCompat.getColorStateList(activity, R.color.action_disabled_color)
                    }
                }
            }
        }
    }
}
