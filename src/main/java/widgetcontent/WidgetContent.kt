package widgetcontent

import com.quaranix.messenger.android.io.persistence.data.WikiArticleWidget

/** What the server loaded for a widget besides its settings; each kind of widget has its own. */
sealed class WidgetContent

/** The wiki article a wiki widget points at; null when the server no longer has it. */
data class WikiArticleWidgetContent(@JvmField val wikiArticleWidget: WikiArticleWidget?) : WidgetContent()
