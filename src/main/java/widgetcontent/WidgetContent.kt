package widgetcontent

import com.quaranix.messenger.android.io.persistence.data.WikiArticleWidget

/** What the server loaded for a widget besides its settings; each kind of widget has its own. */
sealed class WidgetContent {
    /** The plugin a plugin widget runs: its page under [baseUrl], the origins its messages may come from, its "w:h" or height. */
    data class PluginWidgetUiModel(
        @JvmField val pluginId: String,
        @JvmField val baseUrl: String,
        @JvmField val allowedOrigins: Set<String> = emptySet(),
        @JvmField val aspectRatio: String? = null,
    ) : WidgetContent()
}

/** The wiki article a wiki widget points at; null when the server no longer has it. */
data class WikiArticleWidgetContent(@JvmField val wikiArticleWidget: WikiArticleWidget?) : WidgetContent()

/** The colleague a user profile widget shows; the avatar colours are hex strings such as "#FFAA00". */
data class ContactWidgetContent(
    @JvmField val userId: String?,
    @JvmField val name: String?,
    @JvmField val initials: String?,
    @JvmField val profileUrl: String?,
    @JvmField val email: String?,
    @JvmField val phone: String?,
    @JvmField val department: String?,
    @JvmField val isExternalWorkspaceMember: Boolean = false,
    @JvmField val avatarImageUrl: String?,
    @JvmField val avatarColorLight: String?,
    @JvmField val avatarColorDark: String?,
) : WidgetContent()

/** The preview picture of a video widget's video. */
data class VideoWidgetContent(@JvmField val thumbnailImageUrl: String?) : WidgetContent()

/** The answers of a poll widget and the votes cast on it; [multipleChoice]: the reader has chosen as many answers as the poll takes. */
data class PollContent(
    @JvmField val totalVotes: Int,
    @JvmField val answers: List<app.timeline.tracking.PollAnswer>,
    @JvmField val multipleChoice: Boolean,
) : WidgetContent()

/** The blog articles a suggested-articles widget lists, as the server suggested them. */
data class BlogArticlesWidgetUiModel(@JvmField val articles: List<app.timeline.tracking.BlogArticle>) : WidgetContent()
