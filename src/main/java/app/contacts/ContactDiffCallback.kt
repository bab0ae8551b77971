/*
 * Routes DiffUtil's identity and content checks to two hooks that subclasses may override
 * separately.
 */
package app.contacts

import androidx.recyclerview.widget.DiffUtil

abstract class ContactDiffCallback<T : ItemModel> : DiffUtil.ItemCallback<T>() {
    override fun areItemsTheSame(oldItem: T, newItem: T): Boolean {
        return isSameItem(oldItem, newItem)
    }

    override fun areContentsTheSame(oldItem: T, newItem: T): Boolean {
        return hasSameContent(oldItem, newItem)
    }

    /**
     * Defaults to equals; items unequal here are treated by DiffUtil as removed and inserted, not
     * changed.
     */
    open fun isSameItem(oldItem: T, newItem: T): Boolean {
        return oldItem == newItem
    }

    open fun hasSameContent(oldItem: T, newItem: T): Boolean {
        return oldItem.content() == newItem.content()
    }
}
