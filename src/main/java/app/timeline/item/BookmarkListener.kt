package app.timeline.item

import com.quaranix.messenger.android.io.persistence.data.SavedBookMarkItem

/** What a saved bookmark's row asks for: open it, or remove it from the list. */
interface BookmarkListener {
    fun onBookmarkClicked(item: SavedBookMarkItem)

    fun onRemoveBookmark(item: SavedBookMarkItem)
}
