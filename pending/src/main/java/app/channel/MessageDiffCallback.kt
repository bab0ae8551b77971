package app.channel

import model.MessageItem

class MessageDiffCallback(oldList: List<*>, newList: List<*>) : e9.v_2() {
    val oldItems: List<*> = oldList
    val newItems: List<*> = newList

    /**
     * Contents are compared with full equality, so a change to any field counts as a content
     * change.
     */
    override fun a(oldItemPosition: Int, newItemPosition: Int): Boolean {
        return oldItems[oldItemPosition] == newItems[newItemPosition]
    }

    /**
     * Items are matched by id; both lists must hold only MessageItem, or the cast throws.
     */
    override fun c(oldItemPosition: Int, newItemPosition: Int): Boolean {
        return (oldItems[oldItemPosition] as MessageItem).id == (newItems[newItemPosition] as MessageItem).id
    }

    override fun g(): Int {
        return newItems.size
    }

    override fun h(): Int {
        return oldItems.size
    }
}
