package n3

import com.quaranix.messenger.android.io.model.LinkPreviewResponse
import com.quaranix.messenger.android.io.model.receive.VideoPreviewResponse
import ud.SearchGroup

/**
 * Orders lists for the screens; [kind] picks the order. Kind 5: link previews by their reason, those
 * without one first; kind 6: embeds by their text, those without one first (as the post details
 * order them); kind 10: search groups in their type's order.
 */
class SortComparator(val kind: Int) : Comparator<Any?> {
    override fun compare(a: Any?, b: Any?): Int = when (kind) {
        5 -> compareValues((a as LinkPreviewResponse).reasonDescription, (b as LinkPreviewResponse).reasonDescription)
        6 -> compareValues((a as VideoPreviewResponse).text, (b as VideoPreviewResponse).text)
        10 -> (a as SearchGroup).type.ordinal.compareTo((b as SearchGroup).type.ordinal)
        else -> throw IllegalArgumentException("kind $kind")
    }
}
