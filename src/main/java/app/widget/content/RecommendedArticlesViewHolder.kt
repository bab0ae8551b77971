/*
 * Binds a recommended-blog-articles widget to its list view. It reads the two user counts from the
 * widget settings and builds a fresh articles adapter on every bind. The title comes from the
 * settings or a translated default, and the empty-state text is always translated. Null or empty
 * content shows the empty text and hides the list; otherwise the articles are handed to the
 * adapter.
 */
package app.widget.content

import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.LinearLayoutManager
import app.homepage.BlogArticlesAdapter
import app.core.toLiveData
import app.databinding.WidgetRecommendedArticlesBinding
import app.navigation.Navigator
import app.setup.setGone as hideIf
import app.setup.setVisible as showOrHide
import translations.TranslationsRepository
import widgetcore.WidgetAppType
import widgetcore.WidgetViewHolder
import widgetcontent.BlogArticlesWidgetUiModel
import app.timeline.tracking.Widget
import com.quaranix.messenger.android.io.persistence.data.WidgetSettings.RecommendedArticleWidgetSettings
import com.quaranix.winside.engage.android.R
import imagecache.ImageLoader

class RecommendedArticlesViewHolder(binding: WidgetRecommendedArticlesBinding, private val navigator: Navigator, private val imageLoader: ImageLoader, private val translationsRepository: TranslationsRepository, private val widgetAppType: WidgetAppType, private val lifecycleOwner: LifecycleOwner)
    : WidgetViewHolder(binding) {

    override fun bind(widget: Widget, position: Int) {
        val recommendedWidgetSettings = widget.settings as RecommendedArticleWidgetSettings
        val numberForNonAdminUser = recommendedWidgetSettings.forNonAdminUser
        val forAdminUser = recommendedWidgetSettings.forAdminUser
        // A new adapter is built on each bind, so nothing from a previously bound widget carries
        // over into this row.
        val adapter = BlogArticlesAdapter(imageLoader, navigator,
            numberForNonAdminUser, forAdminUser, widgetAppType = widgetAppType,
            lifecycleOwner = lifecycleOwner)

        (binding as WidgetRecommendedArticlesBinding).recommendedBlogWidgetRecyclerView.run {
            // The layout manager is also replaced on each bind, together with the adapter assigned
            // just after it.
            layoutManager = LinearLayoutManager(binding.root.context)
            this.adapter = adapter
        }

        // A null or empty ("") settings title falls back to the translated default title; any
        // non-empty title is wrapped as LiveData instead.
        val title = recommendedWidgetSettings.title?.takeIf { it.isNotEmpty() }?.toLiveData() ?: translationsRepository.getTranslation(R.string.widget_suggested_blog_articles_default_title)
        binding.title = title

        val emptyText = translationsRepository.getTranslation(R.string.widget_suggested_blog_articles_empty)
        binding.emptyText = emptyText

        // Null content counts as empty, just like a model with zero articles.
        val isEmpty = if (widget.content != null) {
            (widget.content as BlogArticlesWidgetUiModel).articles.isEmpty()
        } else
            true

        // The empty text and the list are toggled with the same flag, so exactly one of them is
        // shown.
        binding.noArticleText.showOrHide(isEmpty)
        binding.recommendedBlogWidgetRecyclerView.hideIf(isEmpty)

        // Items are set only when the content is the blog-articles model; otherwise the adapter
        // keeps no items.
        if (widget.content is BlogArticlesWidgetUiModel)
            adapter.setItems((widget.content as BlogArticlesWidgetUiModel).articles)
    }
}
