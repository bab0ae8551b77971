package app.contacts

import io.reactivex.rxjava3.subjects.PublishSubject

/** Mutable list that publishes added and removed elements and clearing to [changes]. */
class ObservableContactList(list: MutableList<ItemModel>) :
    MutableList<ItemModel> by list {

    val delegate = list

    val changes = PublishSubject.create<Any>()

    /** The contacts of the rows held (rows that show a contact). */
    val contacts: List<app.timeline.tracking.CommunityFile>
        get() = synchronized(delegate) { delegate.mapNotNull { (it as? app.timeline.tracking.FileAttachment)?.contact } }

    /**
     * Only add, remove and clear publish changes, and other mutators change the list silently.
     */
    override fun add(element: ItemModel): Boolean = synchronized(delegate) {
        delegate.add(element).also { added ->
            if (added) changes.onNext(ItemAdded(element))
        }
    }

    override fun remove(element: ItemModel): Boolean = synchronized(delegate) {
        delegate.remove(element).also { removed ->
            if (removed) changes.onNext(ItemRemoved(element))
        }
    }

    override fun clear() {
        synchronized(delegate) {
            delegate.clear()
        }
        // ListCleared is sent after the lock is released, even if the list was already empty.
        changes.onNext(ListCleared)
    }
}
