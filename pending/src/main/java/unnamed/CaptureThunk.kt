/*
 * Runs one of four deferred actions behind Action0: caseIndex picks the branch of invoke, and the
 * three captured values are cast to the types that branch needs, so a mismatched value fails with
 * ClassCastException only when invoked. Any index other than 0, 1 or 2 runs the preference branch.
 */
package unnamed

import com.quaranix.messenger.android.feature.fileDetails.FileDetailsActivity
import com.quaranix.messenger.android.feature.home.news.CommentsFragment
import com.quaranix.messenger.android.io.model.receive.LaunchpadLink
import com.quaranix.messenger.android.io.persistence.data.FileDetails
import d2.ComposeState2
import eg.LongPair
import eg.PreferenceStore
import ie.KudosListModel
import os.Action0
import os.TwoArgFunction

class CaptureThunk(
    val caseIndex: Int,
    val first: Any?,
    val second: Any?,
    val third: Any?,
) : Action0 {
    override fun invoke(): Any? = when (caseIndex) {
        0 -> {
            val items = first as List<*>
            val model = second as KudosListModel
            val state = third as ComposeState2<String>
            // The query is refreshed from the state only when the list has at least one item; an
            // empty list does nothing.
            if (items.isNotEmpty()) {
                model.updateQuery(state.value)
            }
            Unit
        }
        1 -> {
            val fragment = first as CommentsFragment
            val activity = second as FileDetailsActivity
            val details = third as FileDetails

            fragment.navigator.openTarget(
                activity,
                details.targetType,
                details.id
            )
            Unit
        }
        2 -> {
            val link = first as LaunchpadLink
            val onClick = second as TwoArgFunction
            val categoryName = third as String
            // A link without a URL is ignored; a favorite shown outside "My favorites" with type
            // "personal" still gets "personal", and anything else not favorite there gets
            // "company".
            if (link.url != null) {
                onClick.invoke(
                    link,
                    if (link.favorite && categoryName == "My favorites") "favorites"
                    else if (link.type == "personal") "personal"
                    else "company"
                )
            }
            Unit
        }
        else -> {
            val store = first as PreferenceStore
            val firstKey = second as String
            val secondKey = third as String
            // Long.MIN_VALUE marks a missing key; null comes back only when both values are
            // negative, so one stored and one missing key yield a pair holding Long.MIN_VALUE.
            val firstValue = store.preferences.getLong(firstKey, Long.MIN_VALUE)
            val secondValue = store.preferences.getLong(secondKey, Long.MIN_VALUE)
            if (firstValue < 0L && secondValue < 0L) null else LongPair(firstValue, secondValue)
        }
    }
}
