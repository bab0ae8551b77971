/*
 * Page list entry that wraps one blog article. It takes its id from the article, and it equals
 * another entry only when the two articles are equal.
 */
package app.prefs.shared

import app.evtaria.ui.PageItemBase
import app.timeline.tracking.BlogArticle
import java.io.Serializable

class NewsItem(
      val news: BlogArticle
): PageItemBase(), Serializable {

   override fun getId(): Any = news.id

   override fun equals(other: Any?): Boolean {
      if (this === other) return true
      if (other !is NewsItem) return false

      if (news != other.news) return false

      return true
   }

   override fun hashCode(): Int {
      return news.hashCode()
   }

   override fun toString(): String {
      return "NewsItem(news=$news)"
   }


}
