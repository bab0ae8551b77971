package timeline

import model.ContentEntry

/** Told which content was picked. */
interface TimelineContentListener {
    fun onContentSelected(content: ContentEntry)
}
