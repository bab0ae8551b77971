/*
 * DiffUtil callback over two untyped lists holding MessageItem or AttachmentUpload entries.
 * Entries count as the same item when their ids are equal, and their contents match when equals
 * holds. Sizes come from the lists given to the constructor.
 */
package app.channel

import app.prefs.shared.MessageItemBase as MessageItem
import androidx.recyclerview.widget.DiffUtil
import app.timeline.tracking.AttachmentUpload

class MessageDiffCallback(oldList: List<*>, newList: List<*>) : DiffUtil.Callback() {
    val oldItems: List<*> = oldList
    val newItems: List<*> = newList

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        return oldItems[oldItemPosition] == newItems[newItemPosition]
    }

    /**
     * Items are matched by id; the lists hold MessageItem or AttachmentUpload (the upload strip).
     */
    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        return idOf(oldItems[oldItemPosition]) == idOf(newItems[newItemPosition])
    }

    override fun getNewListSize(): Int {
        return newItems.size
    }

    override fun getOldListSize(): Int {
        return oldItems.size
    }

    /**
     * An upload yields its id and anything else is cast to MessageItem. A null or other element
     * throws ClassCastException, and an upload and a message with equal ids are treated as the
     * same item.
     */
    private fun idOf(item: Any?): Any? = if (item is AttachmentUpload) item.id else (item as MessageItem).getId()
}
