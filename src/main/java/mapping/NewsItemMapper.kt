package mapping

import app.prefs.shared.NewsItem
import app.timeline.tracking.BlogArticle

/** A stored news article as a row of the news list (the kind tells the app's feed from the personal one; both map alike). */
class NewsItemMapper(@Suppress("unused") private val kind: Int) : (BlogArticle) -> NewsItem {
    override fun invoke(article: BlogArticle): NewsItem = NewsItem(article)
}
