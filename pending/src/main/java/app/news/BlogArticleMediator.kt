/*
 * Combines the article details view model's refresh trigger and title stream into one observable
 * value, and starts loading channel membership on the view model's scope as soon as it is built.
 * Each source is wrapped in an update object that gets this mediator and an index, 0 or 1, which
 * tells the two sources apart.
 */
package app.news

import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.viewModelScope
import app.lifecycle.ObserverAdapter
import app.timeline.tracking.BlogArticle
import app.timeline.tracking.CommentCounts
import com.quaranix.messenger.android.feature.home.news.BlogArticleDetailsViewModel
import kotlinx.coroutines.launch

class BlogArticleMediator(
    val model: BlogArticleDetailsViewModel,
) : MediatorLiveData<Any>() {

    /**
     * Latest comment counts and article, both null until a source delivers a value.
     */
    var contentState: CommentCounts? = null
    var detailsState: BlogArticle? = null

    init {
        addSource(model.refreshTrigger, ObserverAdapter(16, BlogArticleMediatorUpdate(this, 0)))
        addSource(model.titleFlow, ObserverAdapter(16, BlogArticleMediatorUpdate(this, 1)))

        model.viewModelScope.launch {
            model.getChannelMembership()
        }

        // Lets an already running playback service report to the view model.
        model.mediaPlaybackServiceStarter.service?.let { service ->
            service.mediaPlaybackServiceListener = model
        }
    }
}
