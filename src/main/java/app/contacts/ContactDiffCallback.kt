package app.contacts

import androidx.recyclerview.widget.DiffUtil

abstract class ContactDiffCallback : DiffUtil.ItemCallback<ItemModel>() {
    override fun areItemsTheSame(oldItem: ItemModel, newItem: ItemModel): Boolean {
        return isSameItem(oldItem, newItem)
    }

    override fun areContentsTheSame(oldItem: ItemModel, newItem: ItemModel): Boolean {
        return hasSameContent(oldItem, newItem)
    }

    /**
     * Identity defaults to whole-item equality, while hasSameContent compares only content().
     */
    open fun isSameItem(oldItem: ItemModel, newItem: ItemModel): Boolean {
        return oldItem == newItem
    }

    open fun hasSameContent(oldItem: ItemModel, newItem: ItemModel): Boolean {
        return oldItem.content() == newItem.content()
    }
}
