package app.contacts

import e9.v_2

abstract class ContactDiffCallback : v_2<ItemModel>() {
    override fun b(oldItem: ItemModel, newItem: ItemModel): Boolean {
        return isSameItem(oldItem, newItem)
    }

    override fun d(oldItem: ItemModel, newItem: ItemModel): Boolean {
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
