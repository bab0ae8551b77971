package home

import app.timeline.tracking.BlogArticle
import com.quaranix.messenger.android.feature.home.HomeActivity

/**
 * An article to open once the home screen resumes: kind 0 came from a notification, kind 1 from
 * an outside link; both open it on the articles screen.
 */
class PendingAction(private val activity: HomeActivity, private val article: BlogArticle, private val kind: Int) : Runnable {
    override fun run() {
        activity.navigator.openArticle(article)
    }
}
