/*
 * Shows a bottom sheet offering delete and report for one comment. Each action is shown or hidden
 * by the flag given at construction and runs the matching callback when clicked. The layout is
 * inflated and installed while the dialog is being created.
 */
package app.news

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import androidx.core.view.isVisible
import com.quaranix.messenger.android.databinding.CommentOptionsBinding
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

internal class CommentOptionsBottomSheet(
    val deleteVisible: Boolean,
    val reportVisible: Boolean,
    val deleteCommentClickListener: () -> Unit,
    val reportCommentClickListener: () -> Unit,
) : BottomSheetDialogFragment() {

    /** The system recreates an open sheet (a turned device) with this; the old sheet's actions are gone, so it offers none. */
    constructor() : this(false, false, {}, {})

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Casts the base dialog to BottomSheetDialog and configures it in place, so that same
        // instance is returned.
        return (super.onCreateDialog(savedInstanceState) as BottomSheetDialog).apply {
            val commentOptionsBinding =
                CommentOptionsBinding.inflate(
                    LayoutInflater.from(this@CommentOptionsBottomSheet.context),
                    null,
                    false
                )

            commentOptionsBinding.deleteComment.run {
                isVisible = deleteVisible
                // A click only calls the callback; nothing here dismisses the sheet.
                setOnClickListener {
                    deleteCommentClickListener.invoke()
                }
            }

            commentOptionsBinding.reportComment.run {
                isVisible = reportVisible
                setOnClickListener {
                    reportCommentClickListener.invoke()
                }
            }
            setContentView(commentOptionsBinding.root)
        }
    }
}
