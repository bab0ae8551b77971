package app.news

import androidx.fragment.app.Fragment
import app.timeline.tracking.BlogArticle

/** A blog article's screen; DispatchingAction 12 opens the article's comments. */
abstract class BlogArticleFragment : Fragment() {
    abstract val articleItem: ArticleItem?

    /** The article shown, once loaded. */
    class ArticleItem(val article: BlogArticle?)
}
