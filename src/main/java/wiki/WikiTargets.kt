package wiki

import androidx.fragment.app.Fragment
import androidx.lifecycle.LiveData
import com.quaranix.messenger.android.io.model.receive.AppResponse
import com.quaranix.messenger.android.io.persistence.data.WikiArticle
import data.Resource
import options.OptionsSheet
import paging.PageSnapshot

/** A wiki article's screen; its menu opens the article's options (CallbackDispatcher kind 11). */
abstract class WikiArticleFragment : Fragment() {
    abstract val viewModel: ArticleSource

    interface ArticleSource {
        val app: LiveData<Resource<AppResponse>?>
        val article: LiveData<Resource<WikiArticle>?>
    }
}

/** What the options sheet does for [article] of [app] shown by [fragment]. */
class ArticleOptionsCallback(val fragment: WikiArticleFragment, val app: AppResponse, val article: WikiArticle) :
    OptionsSheet.Callback

/** A wiki's page list; pull-to-refresh invalidates the loaded pages (CallbackDispatcher kind 10). */
abstract class WikiPagesFragment : Fragment() {
    abstract val viewModel: PagesSource

    interface PagesSource {
        val pages: LiveData<PageSnapshot?>
    }
}
