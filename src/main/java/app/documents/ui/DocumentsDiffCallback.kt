/*
 * Tells the paged adapter and the inherited ContactDiffCallback when two FileDetailsItem rows
 * match. Identity is whole-item equality and contents are an equal details id, and isSameItem and
 * hasSameContent follow the same two rules.
 */
package app.documents.ui

import app.contacts.ContactDiffCallback

class DocumentsDiffCallback : ContactDiffCallback<FileDetailsItem>() {

    override fun areItemsTheSame(
        oldItem: FileDetailsItem,
        newItem: FileDetailsItem
    ): Boolean {
        return oldItem == newItem
    }

    override fun areContentsTheSame(
        oldItem: FileDetailsItem,
        newItem: FileDetailsItem
    ): Boolean {
        return oldItem.details.id == newItem.details.id
    }

    override fun isSameItem(oldItem: FileDetailsItem, newItem: FileDetailsItem): Boolean {
        return oldItem == newItem
    }

    override fun hasSameContent(oldItem: FileDetailsItem, newItem: FileDetailsItem): Boolean {
        return oldItem.details.id == newItem.details.id
    }
}
