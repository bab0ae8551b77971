/*
 * Applies a loaded list to the article details model: requests comments for the current article
 * when it has an id, then publishes the list and clears the loading flag.
 */
package app.news

import app.data.Resource
import com.quaranix.messenger.android.feature.home.news.BlogArticleDetailsViewModel

class ArticleListUpdateCoroutine(private val model: BlogArticleDetailsViewModel) {

    suspend operator fun invoke(resource: Resource<List<*>>) {
        // Null data changes nothing, the loading flag included.
        resource.data?.let { items ->
            with(model) {
                val contentData = articleFlow.value?.data
                contentData?.id?.let { articleId ->
                    val channelId = articleFlow.value?.data?.channelId
                    newsRepository.getComments(channelId, articleId, loadPerApp)
                }
                articleLiveData.value = items
                isLoading.value = false
            }
        }
    }
}
