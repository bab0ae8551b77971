/*
 * Loads a blog article through the view model's widget repository and places the result into the
 * pager at the given position.
 */
package app.news

suspend fun BlogArticleDetailsFragment.loadBlogArticle(
    appId: String,
    articleId: String,
    isPersonal: Boolean,
    position: Int,
    onComplete: () -> Unit
) {
    val model = blogArticleDetailsViewModel
    model.widgetRepository.loadArticle(
        appId,
        { refreshArticle(model, appId, articleId, isPersonal) },
        CommunityFlowQuery(model)
    ).also {
        viewPager2.updateItem(it, position)
        onComplete.invoke()
    }
}
