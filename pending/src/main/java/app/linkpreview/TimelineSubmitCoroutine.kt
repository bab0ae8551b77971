package app.linkpreview

import com.quaranix.messenger.android.feature.home.timeline.createitem.CreateTimelineItemViewModel
import com.quaranix.messenger.android.io.model.receive.TimelineItemResponse

suspend fun submitTimelineCoroutine(
  model: CreateTimelineItemViewModel,
  s: String,
  s1: String
)
{
  try
  {
    val channelSenderId = s

    val message = s1

    val attachments =
      model.mapAttachments(
        model.attachmentDaoWrapper
          .observeUploaded()
      )

    // List text of the ids, e.g. "[1, 2]", or "[]" with no attachments.
    val attachmentIdList =
      attachments.map {
        it.id
      }.toString()

    val response =
      model
        .timelineInteractor
        .submit(
          channelSenderId,
          listOf(
            model.senderId
          ),
          message,
          attachments,
          model.linkPreviews.value
        )

    // Only a non-null response passing the a.N() check completes the post. Anything else marks it
    // FAILED, which brings up the failure message.
    if (response != null && response.a.N())
    {
      (response.b as TimelineItemResponse?)?.toTimelineItem()?.let {
        model.mixpanelManager.trackCreateTimelinePost(
          timelineEntryId = it.id,
          sentFrom = model.senderId,
          sentTo = it.sender?.getTypeName().orEmpty(),
          attachmentIdList = attachmentIdList,
          attachmentsCount = it.attachments?.size?.toString() ?: "null"
        )
      }

      model.postState.value =
        PostState.COMPLETED
    }
    else
    {
      model.postState.value =
        PostState.FAILED
    }
  }
  catch (exception: Throwable)
  {
    // Thrown errors go to the handler and leave postState unchanged.
    model.viewModelErrorHandler.handle(exception)
  }
}
