package app.contacts

/** [item] was added to an [ObservableContactList]. */
data class ItemAdded(val item: ItemModel)

/** [item] was removed from an [ObservableContactList]. */
data class ItemRemoved(val item: ItemModel)

/** An [ObservableContactList] was cleared. */
object ListCleared
