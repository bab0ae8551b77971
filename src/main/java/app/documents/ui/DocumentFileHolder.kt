package app.documents.ui

import androidx.recyclerview.widget.RecyclerView
import com.quaranix.messenger.android.databinding.ItemDocumentBinding

/** One documents row, with the list's click target and display flags. */
class DocumentFileHolder(
    val binding: ItemDocumentBinding,
    val onClickFile: TimelineItemClick,
    val isSelectable: Boolean,
    val showAuthors: Boolean,
) : RecyclerView.ViewHolder(binding.root)
