package app.contacts2

import app.adapters.AdapterItem
import app.timeline.tracking.ContactItem

class NewColleagueItem(val onRemoveNewColleague: (ContactItem) -> Unit) : AdapterItem() {
    init {
        // Swipe and drag directions are fixed once, at construction.
        cachedMaxScrollSpeed = -1
        defaultSwipeDirs = 3
        defaultDragDirs = 0
    }
}
