/*
 * Binds a list item by casting it to Attachment and assigning it to the row's attachment view.
 */
package app.news

import com.quaranix.messenger.android.databinding.AttachmentViewBinding
import com.quaranix.messenger.android.io.persistence.data.Attachment

class AttachmentViewHolder(
        private val binding: AttachmentViewBinding
) : BindableViewHolder(binding.root) {

    override fun bind(item: Any?) {
        binding.attachmentView.attachment = item as Attachment
    }

}
