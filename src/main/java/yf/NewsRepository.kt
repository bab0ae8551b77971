package yf

import com.quaranix.messenger.android.io.api.CoyoApiInterface
import com.quaranix.messenger.android.io.model.receive.LatestBlogArticleResponse
import com.quaranix.messenger.android.io.model.receive.TrendingArticleResponse

/** Blog articles from the server. */
open class NewsRepository(private val api: CoyoApiInterface) {
    /** Null when the server does not answer them. */
    suspend fun fetchLatestArticles(): List<LatestBlogArticleResponse>? = api.getLatestBlogArticles().body()

    /** Null when the server does not answer them. */
    suspend fun fetchTrendingArticles(): List<TrendingArticleResponse>? = api.getTrendingBlogArticles().body()
}
