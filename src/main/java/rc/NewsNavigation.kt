package rc

import android.app.Activity
import android.content.Intent
import app.timeline.tracking.BlogArticle
import com.quaranix.messenger.android.feature.home.news.BlogArticlesActivity

/** Opens the article [news] on the articles screen; [loadPerApp] tells it whether the news came from one app's list. */
fun Activity.openNews(news: BlogArticle, loadPerApp: Boolean) =
    startActivity(Intent(this, BlogArticlesActivity::class.java).putExtra("newsItem", news).putExtra("loadPerApp", loadPerApp))
