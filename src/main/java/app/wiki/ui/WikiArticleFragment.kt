package app.wiki.ui

import androidx.fragment.app.Fragment
import com.quaranix.messenger.android.io.model.receive.TargetTypeEnum

/** A wiki article's screen; DispatchingAction 0 opens the article's comments. */
abstract class WikiArticleFragment : Fragment() {
    abstract val article: ArticleTarget?

    /** The article as a comment target. */
    interface ArticleTarget {
        val id: String
        val targetType: TargetTypeEnum
    }
}
