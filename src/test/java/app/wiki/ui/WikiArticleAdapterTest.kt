/*
 * Checks a wiki article list adapter one row at a time. Two articles are fed through a PagedList,
 * holders are created and bound by hand against a RecyclerView parent, and then each row's title,
 * sub-article count and tap callback are inspected.
 */
package app.wiki.ui

import android.view.View
import androidx.paging.PagedList
import androidx.paging.PositionalDataSource
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.quaranix.messenger.android.io.model.receive.WikiArticleResponse
import com.quaranix.messenger.android.io.persistence.data.WikiArticle
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import translations.TranslationsRepository
import wikidata.toWikiArticle

@RunWith(RobolectricTestRunner::class)
class WikiArticleAdapterTest {
    /**
     * Builds a response with the title "Article <id>" and the given child count, then runs it
     * through toWikiArticle, the same mapping that real data passes through.
     */
    private fun article(id: String, children: Int) =
        WikiArticleResponse().apply { this.id = id; title = "Article $id"; wikiArticles = children }.toWikiArticle()

    @Suppress("DEPRECATION")
    private fun pagedList(items: List<Any>): PagedList<Any> = PagedList.Builder(object : PositionalDataSource<Any>() {
        override fun loadInitial(params: LoadInitialParams, callback: LoadInitialCallback<Any>) = callback.onResult(items, 0, items.size)
        override fun loadRange(params: LoadRangeParams, callback: LoadRangeCallback<Any>) = callback.onResult(emptyList())
    }, 20).setNotifyExecutor { it.run() }.setFetchExecutor { it.run() }.build()

    @Test
    fun rowsShowTitleAndSubArticleCountAndReportTheirArticleWhenTapped() {
        val context = ApplicationProvider.getApplicationContext<android.app.Application>()
        val clicked = mutableListOf<WikiArticle>()
        val adapter = WikiArticleAdapter(object : WikiClickListener {
            override fun onWikiArticleClick(wikiArticle: WikiArticle) {
                clicked += wikiArticle
            }
        }, TranslationsRepository(context.resources, { emptyMap() }))
        adapter.submitList(pagedList(listOf(article("w1", 3), article("w2", 0))))
        val parent = RecyclerView(context).apply { layoutManager = LinearLayoutManager(context) }

        // Both rows are created with view type 0 and bound to positions 0 and 1.
        val first = adapter.onCreateViewHolder(parent, 0).also { adapter.onBindViewHolder(it, 0) }
        val second = adapter.onCreateViewHolder(parent, 0).also { adapter.onBindViewHolder(it, 1) }

        assertEquals("Article w1", first.binding.title.text.toString())
        assertEquals(View.VISIBLE, first.binding.subArticleCountTextView.visibility)
        // Three children show as a count behind a "Sub-articles: " label.
        assertEquals("Sub-articles: 3", first.binding.subArticleCountTextView.text.toString())
        // An article with zero children hides the count view.
        assertEquals(View.GONE, second.binding.subArticleCountTextView.visibility)

        second.binding.root.performClick()
        // Only the tapped second row reports a click, and it reports its own article.
        assertEquals(listOf("w2"), clicked.map { it.id })
    }
}
