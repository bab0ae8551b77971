package app.timeline.item

import app.contacts.ContactDiffCallback
import app.contacts.ItemModel

/** The rows' diff: the same row when [ItemModel.getStableId] is equal, the same content when [app.contacts.ItemModel.content] is equal. */
class NewsDiffCallback : ContactDiffCallback<ItemModel>() {
    override fun isSameItem(oldItem: ItemModel, newItem: ItemModel): Boolean = oldItem.getStableId() == newItem.getStableId()
}
