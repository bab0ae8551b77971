package app.timeline.item

import androidx.compose.foundation.layout.Column
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.text.style.TextOverflow
import com.quaranix.messenger.android.io.persistence.data.SavedBookMarkItem

/**
 * A saved story's text in its bookmark row: cut after a few lines, with [readMore] below when it
 * was cut. [translate] labels the story's translation, which a saved item does not offer.
 */
@Suppress("UNUSED_PARAMETER")
@Composable
fun StoryContent(item: SavedBookMarkItem, readMore: String, translate: String) {
    var cut by remember { mutableStateOf(false) }
    Column {
        Text(item.text, maxLines = 5, overflow = TextOverflow.Ellipsis, onTextLayout = { cut = it.hasVisualOverflow })
        if (cut) Text(readMore)
    }
}
