/*
 * Handles two observed values of the sub-comments screen, chosen by kind: kind 0 takes the
 * attachment upload list, and any other kind takes a flag for showing the input box. The two
 * secondary constructors differ only in argument order, and that order picks the kind: fragment
 * first gives 0, binding first gives 1.
 */
package app.actions

import android.view.View
import ui.setCaptureMentionListener as attachMentions
import androidx.core.view.doOnLayout as runAfterLayout
import app.timeline.tracking.AttachmentUpload
import com.quaranix.messenger.android.databinding.FragmentSubCommentsBinding
import com.quaranix.messenger.android.feature.comments.SubCommentsFragment
import com.quaranix.messenger.android.io.model.UploadState

/** Observer for the sub comments screen: kind 0 handles attachment uploads, kind 1 the input box visibility. */
class UploadObserver(
    val kind: Int,
    val fragment: SubCommentsFragment,
    val binding: FragmentSubCommentsBinding,
) : (Any?) -> Any {
    constructor(fragment: SubCommentsFragment, binding: FragmentSubCommentsBinding) : this(0, fragment, binding)

    constructor(binding: FragmentSubCommentsBinding, fragment: SubCommentsFragment) : this(1, fragment, binding)

    @Suppress("UNCHECKED_CAST")
    override fun invoke(v: Any?): Any {
        val arg1 = v
        when (kind) {
            0 -> {
                val attachments = arg1 as List<AttachmentUpload>
                // An index of -1 falls back to redrawing the whole list instead of scrolling.
                val index = fragment.attachmentsAdapter.value.updateUploads(attachments)
                if (index != -1) {
                    fragment.binding.inputBox.getBinding().attachmentUploadsRecyclerView.let {
                        // The scroll waits for the next layout, so it runs after the updated list
                        // is laid out.
                        it.runAfterLayout {
                            fragment.binding.inputBox.getBinding().attachmentUploadsRecyclerView
                                .smoothScrollToPosition(index)
                        }
                    }
                } else {
                    fragment.attachmentsAdapter.value.notifyDataSetChanged()
                }
                fragment.binding.inputBox.getBinding().attachmentUploadsRecyclerView.visibility =
                    if (attachments.isNotEmpty()) View.VISIBLE else View.GONE
                // The box counts as uploading while any attachment is not UPLOADED; an empty list
                // gives false.
                binding.inputBox.setUploadingAttachments(
                    attachments.any { it.uploadState != UploadState.UPLOADED },
                )
            }

            else -> {
                val showInputBox = arg1 as Boolean

                binding.inputBox.visibility = if (showInputBox) View.VISIBLE else View.GONE

                // Mention suggestions attach only when the box is shown and mentions are enabled;
                // hiding the box does not detach them.
                if (showInputBox && fragment.featureManager.isMentionsEnabled()) {
                    fragment.binding
                        .inputBox.getBinding().messageInputView.let {
                            it.attachMentions(
                                fragment.mentionSuggestions.value,
                            ) {}
                        }
                }
            }
        }
        return Unit
    }
}
