package app.news

import androidx.fragment.app.Fragment
import app.timeline.tracking.BlogArticle

/** A blog article's screen; DispatchingAction 12 opens the article's comments. */
open class BlogArticleFragment : Fragment() {
    open val articleItem: ArticleItem? = null

    /** The article shown, once loaded. */
    class ArticleItem(val article: BlogArticle?)
}
