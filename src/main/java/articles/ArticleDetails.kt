package articles

import androidx.lifecycle.LiveData
import androidx.lifecycle.liveData
import app.timeline.tracking.BlogArticle
import com.quaranix.messenger.android.feature.home.news.BlogArticleDetailsViewModel
import com.quaranix.messenger.android.io.model.receive.TargetTypeEnum
import data.Resource

/** A screen's source of one article's details. */
interface ArticleDetailsSource

/** The article screen's header: title, sender name and image. */
data class ArticleHeader(val title: String, val senderName: String, val imageUrl: String)

/** Two switches of the article screen, each on or off. */
data class ToggleState(val first: Boolean, val second: Boolean)

/** The article screen's callbacks, on its view model. */
class ArticleCallbacks(val model: BlogArticleDetailsViewModel)

/**
 * The article screen's switchMap steps, picked by [kind]: 0 loads the article whose id the source holds; 1 the
 * loaded article's like count for the reader; 2 the reader's reaction on it, as the article carries it.
 */
class ArticleTransformations(private val model: BlogArticleDetailsViewModel, private val kind: Int) : (Any?) -> LiveData<Any?> {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(source: Any?): LiveData<Any?> = when (kind) {
        0 -> model.newsRepository.getArticle(source as String) as LiveData<Any?>
        1 -> liveData {
            val article = (source as Resource<BlogArticle>?)?.data ?: return@liveData
            val userId = model.sharedPrefsStorage.getUserId()
            try {
                emit(model.likesRepository.fetchLikes(TargetTypeEnum.BLOG_ARTICLE, article.id, mapOf(userId to userId)))
            } catch (e: Exception) {
                model.viewModelErrorHandler.handle(e)
            }
        }
        else -> liveData { emit((source as Resource<BlogArticle>?)?.data?.likeCountResponse?.senderReaction) }
    }
}
