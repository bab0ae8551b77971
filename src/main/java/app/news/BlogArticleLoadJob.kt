/*
 * Loads one blog article through the fragment's view model, renders it with the given flags, then
 * calls onDone, in that order within a single suspend call.
 */
package app.news

internal class BlogArticleLoadJob(
    private val fragment: BlogArticleFragment,
    private val blogId: String,
    private val articleSlug: String,
    private val token: String,
    private val flags: Int,
    private val onDone: () -> Unit
) {

    suspend fun run() {
        with(fragment) {
            val article = viewModel.load(blogId, articleSlug, token)
            articleRenderer.render(article, flags)
            onDone()
        }
    }
}
