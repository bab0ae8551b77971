package common

import android.view.View
import app.wiki.ui.WikiArticleViewHolder
import com.quaranix.messenger.android.io.persistence.data.WikiArticle

/**
 * One click listener for several rows; [kind] picks the body. Kind 2: [first] is a
 * [WikiArticleViewHolder] and [second] the article it shows, handed to the holder's listener.
 */
class DispatchingClickListener(private val kind: Int, private val first: Any?, private val second: Any?) : View.OnClickListener {
    override fun onClick(view: View) {
        when (kind) {
            2 -> (first as WikiArticleViewHolder).onClickWiki.onWikiArticleClick(second as WikiArticle)
            else -> throw IllegalArgumentException("kind $kind")
        }
    }
}
