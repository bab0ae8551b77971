package callbacks

import app.prefs.shared.TimelineUiListItem
import app.timeline.TimelineFragment

/** Opens the page [fragment]'s feed row [item] links to, once its id or slug is known. */
class PageResultCallback(private val kind: Int, private val fragment: TimelineFragment, private val item: TimelineUiListItem) : (Any?) -> Unit {
    override fun invoke(value: Any?) {
        (value as String?)?.let { fragment.navigator().openPage(it) }
    }
}
