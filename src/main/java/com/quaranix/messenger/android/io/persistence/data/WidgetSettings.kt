package com.quaranix.messenger.android.io.persistence.data

import com.quaranix.messenger.android.io.model.receive.WidgetMediaFileResponse

/** The settings of one widget; the subclass follows the widget's kind. Only what the widgets read. */
sealed class WidgetSettings {
    data class ButtonWidgetSettings(
        @JvmField val url: String? = null,
        @JvmField val label: String? = null,
        @JvmField val style: ButtonStyle? = null,
    ) : WidgetSettings()

    data class CalloutWidgetSettings(
        @JvmField val text: String? = null,
        @JvmField val style: CalloutStyle? = null,
    ) : WidgetSettings()

    data class CodeWidgetSettings(
        @JvmField val cssValue: String? = null,
        @JvmField val htmlValue: String? = null,
        @JvmField val javascriptValue: String? = null,
    ) : WidgetSettings()

    data class DividerWidgetSettings(@JvmField val label: String? = null) : WidgetSettings()

    data class ImageWidgetSettings(@JvmField val linkUrl: String? = null) : WidgetSettings()

    /** A media album: its description and its files. */
    data class MediaWidgetSettings(
        @JvmField val album: Album = Album(),
        @JvmField val files: List<WidgetMediaFileResponse> = emptyList(),
    ) : WidgetSettings() {
        data class Album(
            @JvmField val title: String? = null,
            @JvmField val location: String? = null,
            @JvmField val description: String? = null,
        )
    }

    /** A plugin: the issuer its messages must carry and the parameters handed to it. */
    data class PluginWidgetSettings(
        @JvmField val issuer: String? = null,
        @JvmField val parameters: Map<String, Any?>? = null,
    ) : WidgetSettings()

    data class PollWidgetSettings(
        @JvmField val title: String? = null,
        @JvmField val description: String? = null,
        @JvmField val closed: Boolean? = null,
        @JvmField val anonymous: Boolean? = null,
        @JvmField val maxVotes: Int? = null,
        @JvmField val showResults: Boolean? = null,
    ) : WidgetSettings()

    /** How many suggested articles to show to admins and to other users. */
    data class RecommendedArticleWidgetSettings(
        @JvmField val title: String? = null,
        @JvmField val forAdminUser: Int? = null,
        @JvmField val forNonAdminUser: Int? = null,
    ) : WidgetSettings()

    data class RTEWidgetSettings(
        @JvmField val text: String? = null,
        @JvmField val plainText: String? = null,
        @JvmField val showPlainText: Boolean = false,
    ) : WidgetSettings()

    data class TeaserWidgetSettings(@JvmField val teasers: List<TeaserSlide> = emptyList()) : WidgetSettings()

    data class UserProfileWidgetSettings(@JvmField val showDetails: Boolean = false) : WidgetSettings()

    /** A wiki article widget reads no settings: its article comes as its content. */
    class WikiArticleWidgetSettings : WidgetSettings()

    /** The server names the video's address "_url" (as VideoWidgetSettingsResponse reads it). */
    data class VideoWidgetSettings(
        @com.squareup.moshi.Json(name = "_url") @JvmField val url: String? = null,
        @JvmField val filename: String? = null,
        @JvmField val size: String? = null,
    ) : WidgetSettings()
}
