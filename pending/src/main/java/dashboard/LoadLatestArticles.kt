package dashboard

import app.timeline.tracking.CoyoTarget
import com.quaranix.messenger.android.feature.home.dashboard.DashboardViewModel
import com.quaranix.messenger.android.io.model.receive.LatestBlogArticleResponse

internal suspend fun DashboardViewModel.loadLatestArticles() {
    val articles: List<LatestBlogArticleResponse>? = newsRepository.fetchLatestArticles()
    loadingState.value = false
    // A null or empty result removes section id 2 from the dashboard instead of showing an empty
    // list.
    if (!articles.isNullOrEmpty()) {
        latestArticlesState.value = SectionUiState(
            data = articles.map { article ->
                ArticleContentUiModel(
                    id = article.articleTarget.params?.id.orEmpty(),
                    title = article.title,
                    teaserImageUrl = article.teaserImageUrl,
                    creatorName = article.senderNameInitials(),
                    creatorFullName = article.senderName,
                    target = CoyoTarget(
                        articleId = article.articleTarget.params?.id.orEmpty(),
                        appId = article.appTarget.params?.id.orEmpty(),
                        blogId = article.senderTarget?.params?.id.orEmpty(),
                    ),
                    senderImageUrls = null,
                )
            },
            isLoading = false,
        )
    } else {
        // Remove latest articles section from the dashboard when there are no articles
        sectionItems.emit(
            sectionItems.value.filter { it.id != 2 }
        )
    }
}
