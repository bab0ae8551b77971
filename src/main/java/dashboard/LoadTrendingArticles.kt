/*
 * Fetches trending articles, clears the shared loading flag, and maps each response into an
 * ArticleContentUiModel for the trending section; a null or empty result removes the section from
 * the dashboard list instead.
 */
package dashboard

import app.timeline.tracking.BlogArticle
import com.quaranix.messenger.android.feature.home.dashboard.DashboardViewModel
import kotlinx.coroutines.flow.update
import com.quaranix.messenger.android.io.model.receive.TrendingArticleResponse
import zh.teaserImageUrl

internal suspend fun DashboardViewModel.loadTrendingArticles() {
    val trendingArticles: List<TrendingArticleResponse>? = newsRepository.fetchTrendingArticles()
    sectionLoadingState.postValue(false)
    if (!trendingArticles.isNullOrEmpty()) {
        // Unlike the latest articles loader, the id comes straight from article.id, the image URL
        // is built from teaserImageWide only when present, and the sender avatar fills
        // profileImageUrl; missing app or sender targets give empty ids.
        trendingArticlesState.value = SectionUiState(
            data = trendingArticles.map { article ->
                ArticleContentUiModel(
                    id = article.id,
                    title = article.title,
                    imageUrl = article.teaserImageWide?.let { teaserImageUrl(it) },
                    senderNameInitials = article.senderNameInitials(),
                    senderName = article.senderName,
                    news = BlogArticle(
                        id = article.id,
                        appId = article.appTarget?.params?.id.orEmpty(),
                        blogId = article.senderTarget?.params?.id.orEmpty(),
                    ),
                    profileImageUrl = article.senderImageUrls?.avatar,
                )
            },
            isLoading = false,
        )
    } else {
        // Remove trending articles section from the dashboard when there are no articles
        dashboardSections.update { sections ->
            sections.filter { it.id != 3 }
        }
    }
}
