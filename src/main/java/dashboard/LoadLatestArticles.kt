/*
 * Fetches the latest blog articles, clears the shared loading flag, and maps each response into an
 * ArticleContentUiModel for the recent content section; a null or empty result removes the section
 * from the dashboard list instead.
 */
package dashboard

import app.timeline.tracking.BlogArticle
import com.quaranix.messenger.android.feature.home.dashboard.DashboardViewModel
import kotlinx.coroutines.flow.update
import com.quaranix.messenger.android.io.model.receive.LatestBlogArticleResponse

internal suspend fun DashboardViewModel.loadLatestArticles() {
    val articles: List<LatestBlogArticleResponse>? = newsRepository.fetchLatestArticles()
    sectionLoadingState.postValue(false)
    if (!articles.isNullOrEmpty()) {
        // Missing target params give an empty id rather than null, and the same article id goes
        // into both the UI model and its BlogArticle; profileImageUrl stays null for this section.
        recentContentState.value = SectionUiState(
            data = articles.map { article ->
                ArticleContentUiModel(
                    id = article.articleTarget.params?.id.orEmpty(),
                    title = article.title,
                    imageUrl = article.teaserImageUrl,
                    senderNameInitials = article.senderNameInitials(),
                    senderName = article.senderName,
                    news = BlogArticle(
                        id = article.articleTarget.params?.id.orEmpty(),
                        appId = article.appTarget.params?.id.orEmpty(),
                        blogId = article.senderTarget?.params?.id.orEmpty(),
                    ),
                    profileImageUrl = null,
                )
            },
            isLoading = false,
        )
    } else {
        // Remove latest articles section from the dashboard when there are no articles
        dashboardSections.update { sections ->
            sections.filter { it.id != 2 }
        }
    }
}
