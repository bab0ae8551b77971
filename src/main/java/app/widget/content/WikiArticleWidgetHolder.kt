/*
 * Binds a wiki article widget. When the content holds an article, it shows the title, modified
 * date and author; tapping the article opens it in a web view, and tapping the author opens their
 * profile. When the article is null, a translated not-found message is shown instead. Content of
 * any other type leaves every view as it was.
 */
package app.widget.content

import android.view.View

import com.quaranix.messenger.android.io.persistence.data.WikiArticleWidget
import com.quaranix.winside.engage.android.R

import bindings.WikiArticleWidgetBinding
import app.navigation.Navigator
import translations.TranslationsRepository
import utils.formatDate
import app.timeline.tracking.Widget
import widgetcontent.WikiArticleWidgetContent
import widgetcore.WidgetViewHolder

class WikiArticleWidgetHolder(
    binding: WikiArticleWidgetBinding,
    private val navigator: Navigator,
    private val translationRepository: TranslationsRepository
) : WidgetViewHolder(binding) {

    override fun bind(widget: Widget, i: Int) {
        val content = widget.content
        // Non-wiki content skips the whole bind, including the visibility toggles.
        if (content is WikiArticleWidgetContent) {
            val wiki: WikiArticleWidget? = content.wikiArticleWidget

            with(binding as WikiArticleWidgetBinding) {
                // Both visibilities hinge on the same null check, so exactly one of the not-found
                // view and the content container is shown.
                noWikiArticle.visibility = if (wiki == null) View.VISIBLE else View.GONE
                contentContainer.visibility = if (wiki == null) View.GONE else View.VISIBLE
                // The not-found text is set on every bind, even when an article exists; only
                // visibility decides whether it is seen.
                wikiText = translationRepository.translate(R.string.widget_wiki_article_not_found)
                wiki?.let {
                    // A null modified date yields an empty string, so a previously bound date does
                    // not stay on screen.
                    modifiedDate.text = it.modified?.formatDate() ?: ""
                    articleTitle.text = it.title
                    // The listeners capture wiki rather than it; both refer to the same non-null
                    // article inside this let.
                    contentContainer.setOnClickListener { navigator.openInWebView(wiki.url) }
                    wikiAuthorName.apply {
                        text = it.senderName
                        setOnClickListener {
                            navigator.openUserProfile(
                                userId = wiki.senderId,
                                userName = wiki.senderName,
                                profileUrl = wiki.senderProfileUrl
                            )
                        }
                    }
                }
            }
        }
    }
}
