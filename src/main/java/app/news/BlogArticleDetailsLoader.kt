/*
 * Wraps the view model's periodic reload as a suspend call that runs when the object is invoked.
 */
package app.news

import com.quaranix.messenger.android.feature.home.news.BlogArticleDetailsViewModel

class BlogArticleDetailsLoader(private val model: BlogArticleDetailsViewModel) {

    suspend operator fun invoke() {
        model.reloadPeriodically()
    }

}
