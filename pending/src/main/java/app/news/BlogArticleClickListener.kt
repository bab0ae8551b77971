/*
 * Routes clicks on a blog article screen to an action chosen by the kind fixed at construction:
 * refresh, open the article in a web view, or start a job on the fragment's view model. Kinds 2 to
 * 4 start their jobs through the view model's own launch, and any other kind launches in
 * viewModelScope directly.
 */
package app.news

import android.view.View
import android.view.View.OnClickListener
import androidx.lifecycle.viewModelScope
import app.timeline.tracking.BlogArticle
import ig.Resource
import kotlinx.coroutines.launch

internal class BlogArticleClickListener(private val fragment: BlogArticleFragment, private val kind: Int) : OnClickListener {

    override fun onClick(view: View) {
        when (kind) {
            0 -> {
                fragment.refreshFragment()
            }
            1 -> {
                val item = fragment.item
                if (item != null) {
                    // Nothing opens while the fragment has no item.
                    fragment.openNewsWebview(item, false, null)
                }
            }
            2 -> {
                // Kind 2 starts no job unless the current resource and its article data are both
                // non-null.
                val resource = fragment.viewModel.articleResource.d() as Resource<*>?
                if (resource != null) {
                    val blogArticle = resource.data as BlogArticle?
                    if (blogArticle != null) {
                        val model = fragment.viewModel
                        model.launch { ArticleActionJob(model, blogArticle)() }
                    }
                }
            }
            3 -> {
                val model = fragment.viewModel
                model.launch { DetailsActionJob(model)() }
            }
            4 -> {
                val model = fragment.viewModel
                model.launch { DetailsSecondaryActionJob(model)() }
            }
            else -> {
                val model = fragment.viewModel
                model.viewModelScope.launch { DetailsScopedActionJob(model)() }
            }
        }
    }
}
