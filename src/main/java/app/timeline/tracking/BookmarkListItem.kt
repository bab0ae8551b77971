package app.timeline.tracking

import com.quaranix.messenger.android.io.persistence.data.SavedBookMarkItem

/** A saved bookmark as the bookmarks list shows it, with the contacts named by its ids ([files]). */
class BookmarkListItem(val bookmark: SavedBookMarkItem, var files: List<entity.Contact>) : app.contacts.ItemModel() {
    override fun getStableId(): Any = bookmark.id

    /** The contacts its text may mention, as the row links them. */
    val linkItems: List<Any?> get() = files
}
