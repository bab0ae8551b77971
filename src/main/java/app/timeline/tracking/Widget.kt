package app.timeline.tracking

import com.quaranix.messenger.android.io.persistence.data.WidgetSettings

/** One widget of a page or community, a row of `widget`; settings are stored as JSON. */
data class Widget(
    @JvmField val id: String?,
    @JvmField val parentId: String?,
    @JvmField val parentType: String?,
    @JvmField val type: WidgetKind?,
    @JvmField val key: String?,
    @JvmField val slot: String?,
    @JvmField val priority: Int,
    @JvmField val settings: WidgetSettings?,
    @JvmField val revisionNumber: Int?,
    /** Loaded apart from the stored row; null until it is. */
    @JvmField val content: widgetcontent.WidgetContent? = null,
)
