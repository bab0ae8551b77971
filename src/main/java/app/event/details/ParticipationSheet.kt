package app.event.details

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import androidx.lifecycle.lifecycleScope
import app.timeline.tracking.Event
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.quaranix.messenger.android.feature.events.EventDetailsActivity
import kotlinx.coroutines.launch

/**
 * The event's reply choices (the event comes as "event_data"); a choice is saved as the user's
 * answer and the screen shows the updated event. Closing it lifts the screen's dimming.
 */
class ParticipationSheet : BottomSheetDialogFragment() {

    var listener: EventDetailsActivity? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = BottomSheetDialog(requireContext())
        val event = requireArguments().getSerializable("event_data") as Event
        // A sheet re-created with its screen (the device turned) has its screen as the host again.
        val host = (listener ?: activity as? EventDetailsActivity)?.also { listener = it } ?: return dialog
        val repository = host.viewModel.eventRepository as EventRepository2
        val options = repository.getStatusOptions(event.requestDefiniteAnswer)
        val list = android.widget.ListView(requireContext())
        list.adapter = android.widget.ArrayAdapter(requireContext(), android.R.layout.simple_list_item_1,
            options.map { it.label })
        list.setOnItemClickListener { _, _, position, _ ->
            host.lifecycleScope.launch {
                runCatching { SaveEventStatusAction(host.viewModel, event, options[position].value).invoke() }
            }
            dismiss()
        }
        dialog.setContentView(list)
        return dialog
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        listener?.binding?.eventDetailLayout?.foreground = null
    }
}
