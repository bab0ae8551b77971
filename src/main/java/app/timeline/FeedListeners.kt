package app.timeline

import app.prefs.shared.TimelineUiListItem

/*
 * The feed's click roles. Each role has one type; the other names the rows and the adapter use for
 * it are aliases of that type.
 */

/** A tap on a feed row. */
interface TimelineItemClick {
    fun onClick(item: TimelineUiListItem?)
}

/** A tap on the "create a post" row. */
interface CreateItemClick {
    fun onClick()
}
typealias CreateItemClickListener = CreateItemClick

/** A tap on a row's like count: toggles the user's like. */
interface LikeClick {
    fun onClick(holder: TimelineItemViewHolder, item: TimelineUiListItem)
}
typealias LikeTimelineItemListener = LikeClick

/** A tap on a row's bell: follows or unfollows the item. */
interface SubscriptionClick {
    fun onSubscriptionClick(holder: TimelineItemViewHolder, item: TimelineUiListItem)
}
typealias SubscriptionClickListener = SubscriptionClick

/** A tap on a row's bookmark, with the bookmark state the row showed. */
interface BookmarkClick {
    fun onClick(bookmarked: Boolean, view: android.widget.ImageView, holder: TimelineItemViewHolder, item: TimelineUiListItem)
}
typealias BookmarkItemClickListener = BookmarkClick

/** The header row's picker and kudos buttons. */
interface FilePickerClick {
    fun onFilePickerClick(item: TimelineUiListItem)
}
typealias OpenFilePickerListener = FilePickerClick

interface ImagePickerClick {
    fun onImagePickerClick(item: TimelineUiListItem)
    /** The header row's share button: opens the composer. */
    fun onClick()
}
typealias OpenImagePickerListener = ImagePickerClick

interface KudosCreateClick {
    fun onKudosCreateClick(item: TimelineUiListItem)
}
typealias KudosCreateClickListener = KudosCreateClick

/** The author of a row was tapped: [PermissionsCallback] is told with the author. */
typealias AuthorClick = PermissionsCallback
typealias AuthorClickListener = PermissionsCallback

/** A row's menu actions. */
typealias MoreOptionsClick = TimelineItemCallback
typealias MoreOptionsCallback = TimelineItemCallback

/** The "mark as read" header of a row. */
typealias MarkAsReadHeaderClickListener = TimelineItemClickCallback
typealias MarkAsReadClick = TimelineItemClickCallback

/**
 * A row's translate toggle. The API holds no translation call, so the screen asks the server for
 * the item again (the server sends it in the user's content language).
 */
interface TimelineTranslate : TokenCallback {
    fun onClickTranslate(item: app.timeline.tracking.TimelineItem)
}
typealias TranslateClickListener = TimelineTranslate

/** A feed row's holder, as the reach tracking names it. */
typealias BaseTimelineItemViewHolder = TimelineItemViewHolder
