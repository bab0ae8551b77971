/*
 * Converts a timeline item into the response model used by the timeline interactor, saves it under
 * the view model's sender id, and then raises the view model's submitting flag. Nested parts such
 * as the shared item, attachments, permissions, subscription, and link and video previews are
 * mapped field by field, and each nullable part stays null when its source is null.
 */
package app.kudos.ui2

import com.quaranix.messenger.android.feature.home.kudos.CreateKudosViewModel
import com.quaranix.messenger.android.io.model.LinkPreviewResponse
import com.quaranix.messenger.android.io.model.receive.AttachmentMetadata
import com.quaranix.messenger.android.io.model.receive.AttachmentResponse
import com.quaranix.messenger.android.io.model.receive.AttachmentStorage
import com.quaranix.messenger.android.io.model.receive.ImageMetaDataResponse as ImageMetaData
import com.quaranix.messenger.android.io.model.receive.LikeCountResponse
import com.quaranix.messenger.android.io.model.receive.PermissionsResponse
import com.quaranix.messenger.android.io.model.receive.RelevantShareResponse
import com.quaranix.messenger.android.io.model.receive.SubscriptionInfoResponse
import com.quaranix.messenger.android.io.model.receive.TimelineItemResponse
import com.quaranix.messenger.android.io.model.receive.TimelineItemType
import com.quaranix.messenger.android.io.model.receive.VideoPreviewResponse
import jh.toSenderItemResponse
import jh.toTimelineData
import timeline.response.TimelineItem

/**
 * Holds a view model and one item, and each submit call repeats the conversion and the save for
 * that item.
 */
class SubmitKudosTimelineItem(
    private val viewModel: CreateKudosViewModel,
    private val timelineItem: TimelineItem
) {
    /**
     * An item type whose id is absent from TimelineItemType.map becomes OTHER. An attachment with
     * no storage passes the name UNKNOWN to AttachmentStorage.valueOf, which throws
     * IllegalArgumentException when no constant has that name.
     */
    suspend fun submit() {
        val item = timelineItem
        // Arguments are positional, so their order must match the TimelineItemResponse
        // constructor; adding or reordering a parameter there shifts every later value here.
        val response = TimelineItemResponse(
            item.id,
            item.author.toSenderItemResponse(),
            item.recipients?.map { it.toSenderItemResponse() },
            item.message,
            TimelineItemType.map[item.itemType.id] ?: TimelineItemType.OTHER,
            item.created,
            item.modified,
            item.data?.toTimelineData(),
            item.expiresAt,
            item.unread,
            item.sticky,
            item.edited,
            item.language,
            item.translatable,
            item.relevantShare?.let { share ->
                RelevantShareResponse(
                    share.id,
                    share.author.toSenderItemResponse(),
                    share.recipient?.toSenderItemResponse(),
                    share.data.toTimelineData(),
                    share.unread,
                    share.created,
                    share.modified
                )
            },
            item.attachments?.map { attachment ->
                AttachmentResponse(
                    attachment.id,
                    attachment.name,
                    attachment.contentType,
                    attachment.size,
                    attachment.created,
                    attachment.modified,
                    attachment.modelId,
                    attachment.senderId,
                    attachment.path,
                    AttachmentStorage.valueOf(attachment.storage?.name ?: "UNKNOWN"),
                    attachment.previewAvailable,
                    attachment.metadata?.let { meta ->
                        AttachmentMetadata(
                            meta.image?.let { ImageMetaData(it.width, it.height, it.rotation) }
                        )
                    }
                )
            },
            item.permissions?.let {
                // All eleven permission flags are copied in the order of their source properties.
                PermissionsResponse(
                    it.canEdit,
                    it.canDelete,
                    it.canComment,
                    it.canLike,
                    it.canShare,
                    it.canSubscribe,
                    it.canSticky,
                    it.canAccessOriginalAuthor,
                    it.canActAsSender,
                    it.canTranslate,
                    it.canReport
                )
            },
            item.subscription?.let { SubscriptionInfoResponse(it.subscriptionId) },
            item.linkPreviews?.map {
                // Each link preview is copied one to one, so the output list keeps the input order
                // and length.
                LinkPreviewResponse(
                    it.id,
                    it.url,
                    it.title,
                    it.description,
                    it.iconUrl,
                    it.internal,
                    it.imageUrl,
                    it.type,
                    it.domain,
                    it.siteName,
                    it.author,
                    it.mimeType,
                    it.videoUrl,
                    it.html,
                    it.imageWidth
                )
            },
            item.videoPreviews?.map {
                // Video previews are copied the same way, and a null list stays null rather than
                // becoming empty.
                VideoPreviewResponse(
                    it.id,
                    it.url,
                    it.position,
                    it.title,
                    it.width,
                    it.height,
                    it.thumbnailUrl,
                    it.provider,
                    it.description,
                    it.embedUrl
                )
            },
            null,
            LikeCountResponse.EMPTY,
            item.senders?.map { it.toSenderItemResponse() }
        )
        // The saved response carries null and LikeCountResponse.EMPTY in the two positions before
        // senders, instead of values from the item. The submitting flag is set only after this
        // call returns, so a save that throws leaves it unchanged.
        viewModel.timelineInteractor.saveTimelineItem(viewModel.senderId, response)
        viewModel.isSubmittingState.value = true
    }
}
