package app.documents.ui

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.core.content.ContextCompat
import app.attachment.AttachmentTypeMapper
import app.icons.fileIconResource
import androidx.paging.PagedListAdapter as SelectionAdapter
import app.util.toPx
import com.quaranix.messenger.android.databinding.ItemDocumentBinding
import com.quaranix.winside.engage.android.R

class DocumentsAdapter(

    // Click listener
    private val onClickFile: TimelineItemClick,

    private val isSelectable: Boolean,

    // A Flag that decides, to show the Authors Name or not
    private val showAuthors: Boolean

) : SelectionAdapter<FileDetailsItem, DocumentFileHolder>(DIFF_CALLBACK) {

    init {
        // Stable ids are off, so RecyclerView does not use getItemId to track rows.
        setHasStableIds(false)
        // A row's section background follows its place (see onBindViewHolder), so the row above rows added below it, no
        // longer the last, the row below rows added at the top, no longer the first, the row above removed rows, perhaps
        // the last now, and the row below rows removed at the top, the first now, are bound again.
        registerAdapterDataObserver(object : androidx.recyclerview.widget.RecyclerView.AdapterDataObserver() {
            override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
                if (positionStart > 0) notifyItemChanged(positionStart - 1)
                if (positionStart == 0 && itemCount < this@DocumentsAdapter.itemCount) notifyItemChanged(itemCount)
            }

            override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) {
                if (positionStart > 0) notifyItemChanged(positionStart - 1)
                if (positionStart == 0 && this@DocumentsAdapter.itemCount > 0) notifyItemChanged(0)
            }
        })
    }

    override fun getItemId(position: Int): Long {
        // Hash of the details id, or 0 when the item, its details or the id is null.
        return getItem(position)?.details?.id?.hashCode()?.toLong() ?: 0
    }

    companion object {
        private val DIFF_CALLBACK = DocumentsDiffCallback()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DocumentFileHolder {
        return DocumentFileHolder(
            ItemDocumentBinding.inflate(LayoutInflater.from(parent.context), parent, false),
            onClickFile,
            isSelectable,
            showAuthors
        )
    }

    override fun onBindViewHolder(holder: DocumentFileHolder, position: Int) {
        val item = getItem(position)
        // isFirst and isLast choose the top and bottom section backgrounds below.
        val isFirst = position == 0
        val isLast = position == itemCount - 1

        item?.let {
            val fileDetails = it.details ?: return

            holder.binding.apply {
                nameText.text = fileDetails.name

                iconImage.setImageResource(
                    fileIconResource(
                        AttachmentTypeMapper.fromMimeType(fileDetails.toAttachment().mimeType),
                        fileDetails.folder == true
                    )
                )

                // 0 marks a click on the row itself; the menu button below passes 1.
                itemRoot.setOnClickListener(DocumentClick(holder, fileDetails, 0))

                // Selectable rows get a 16 inset on each side, converted by toPx. The cast
                // requires itemRoot to sit inside a RelativeLayout.
                if (holder.isSelectable) {
                    (itemRoot.layoutParams as RelativeLayout.LayoutParams).let { params ->
                        params.marginStart = 16.toPx()
                        params.marginEnd = 16.toPx()
                        // Assigning the params again requests a layout, so the new margins take
                        // effect.
                        itemRoot.layoutParams = params
                    }

                    when {
                        // A list with one item gets only the top background, because isFirst is
                        // checked first.
                        isFirst -> itemRoot.background = ContextCompat.getDrawable(root.context, R.drawable.section_item_top_background)
                        isLast -> itemRoot.background = ContextCompat.getDrawable(root.context, R.drawable.section_item_bottom_background)
                        else -> itemRoot.background = ColorDrawable(Color.WHITE)
                    }
                }

                // Set the Author Name
                authorText.text = fileDetails.authorName
                // Hidden when there is no author name or when the adapter was built without
                // showAuthors.
                authorText.visibility = if (fileDetails.authorName != null && holder.showAuthors) View.VISIBLE else View.GONE

                // Set the click to Document Item Menu
                menuButton.setOnClickListener(
                    DocumentClick(
                        holder,
                        fileDetails,
                        1
                    )
                )
            }
        }
    }
}
