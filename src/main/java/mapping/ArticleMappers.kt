package mapping

import app.timeline.tracking.BlogArticle
import com.quaranix.messenger.android.io.model.receive.TargetTypeEnum
import data.Resource
import domain.CommentTarget

/** The article screen's map steps on the loaded article, picked by [kind]: 14 its comment target, 15 the state of its load. */
class ArticleMappers(private val kind: Int) : (Any?) -> Any? {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(source: Any?): Any? {
        val resource = source as Resource<BlogArticle>?
        return when (kind) {
            14 -> resource?.data?.let { CommentTarget(it.id, TargetTypeEnum.BLOG_ARTICLE, it.appId.orEmpty(), it.senderId.orEmpty()) }
            else -> resource?.status
        }
    }
}
