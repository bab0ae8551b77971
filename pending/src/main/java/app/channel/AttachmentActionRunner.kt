/*
 * Runs one attachment action picked by targetPosition. Position 0 downloads the attachment, 1 adds
 * its URL to the image adapter, 2 loads it through the view model and observes the result, and 3
 * opens it. Any other position launches handleAttachment in a coroutine on the view model. Each
 * branch casts the holder to ChannelActivity, so this runner only works when that is the holder's
 * type.
 */
package app.channel

import app.api.ApiUtils
import app.base.BaseActivityContract
import app.prefs.shared.ChannelMessageItem
import com.quaranix.messenger.android.io.persistence.data.Attachment
import kotlinx.coroutines.launch

internal class AttachmentActionRunner(
    private val fragment: MessageStateHolder,
    private val item: ChannelMessageItem,
    private val targetPosition: Int
) : () -> Unit {

    override fun invoke() {
        val activity = fragment.holder
        val att = item.attachment
        when (targetPosition) {
            0 -> {
                (activity as ChannelActivity).downloadAttachment(att = att)
            }
            1 -> {
                val base: BaseActivityContract = activity as ChannelActivity
                // Inserting at index 0 puts the URL ahead of any items already in the adapter.
                base.imageAdapter.insertItems(0, listOf(att.url()))
            }
            2 -> {
                val vm = (activity as ChannelActivity).getViewModel()
                val event = ViewAttachmentEvent(attachment = att)
                // An empty attachment is skipped, so position 2 then does nothing at all.
                if (att != Attachment.EMPTY) {
                    ApiUtils.observe(
                        vm.attachmentSource.load(att),
                        activity,
                        CommunityInsertAdapter(0, vm, event)
                    )
                }
            }
            3 -> {
                (activity as ChannelActivity).openAttachment(att = att)
            }
            else -> {
                val vm = (activity as ChannelActivity).getViewModel()
                vm.launch {
                    vm.handleAttachment(att)
                }
            }
        }
    }
}
