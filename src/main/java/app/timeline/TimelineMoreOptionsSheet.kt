/*
 * Bottom sheet of actions for one timeline item. Callers use the custom show, which stores the
 * item, callback and permission flags before the fragment is shown. onCreateDialog reads those
 * flags to wire or hide the edit, hide and delete buttons, while like is always wired. Each button
 * gets a MoreOptionClickListener with a mode from 0 to 3, which calls the callback and then
 * dismisses the sheet.
 */
package app.timeline

import android.app.Dialog
import android.os.Bundle
import android.view.View
import androidx.fragment.app.FragmentManager
import app.options.MoreOptionItem
import com.quaranix.messenger.android.databinding.TimelineMoreOptionsBinding
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

class TimelineMoreOptionsSheet : BottomSheetDialogFragment() {
    lateinit var item: MoreOptionItem
    lateinit var binding: TimelineMoreOptionsBinding
    /**
     * The permission flags default to false, so their buttons are hidden unless show turns them
     * on.
     */
    var canDelete = false
    var canEdit = false
    var canHide = false
    /**
     * Set only by the custom show. onCreate tests whether it is initialized to detect a recreated
     * sheet.
     */
    lateinit var callback: TimelineItemCallback

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A sheet the system recreates (a turned device) has lost its item and callback: it closes.
        if (!::callback.isInitialized) dismissAllowingStateLoss()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState) as BottomSheetDialog
        // Inflated without a parent because the dialog becomes the container through
        // setContentView.
        binding = TimelineMoreOptionsBinding.inflate(layoutInflater, null, false)
        dialog.setContentView(binding.root)

        binding.likeButton.setOnClickListener(MoreOptionClickListener(this, 0))

        if (canEdit) {
            binding.editButton.setOnClickListener(MoreOptionClickListener(this, 1))
        } else {
            binding.editButton.visibility = View.GONE
        }

        if (canHide) {
            binding.hideButton.setOnClickListener(MoreOptionClickListener(this, 2))
        } else {
            binding.hideButton.visibility = View.GONE
        }

        if (canDelete) {
            binding.deleteButton.setOnClickListener(MoreOptionClickListener(this, 3))
        } else {
            binding.deleteButton.visibility = View.GONE
        }

        return dialog
    }

    fun show(
        fragmentManager: FragmentManager,
        moreOptionItem: MoreOptionItem,
        canDelete: Boolean = false,
        canEdit: Boolean = false,
        canHide: Boolean = false,
        callback: TimelineItemCallback
    ) {
        // The fields are assigned before the fragment show because onCreate and onCreateDialog run
        // afterwards and read them.
        this.callback = callback
        this.item = moreOptionItem
        this.canDelete = canDelete
        this.canEdit = canEdit
        this.canHide = canHide
        show(fragmentManager, "TimelineBottomSheet")
    }
}
