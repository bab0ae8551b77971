/*
 * Submits a new timeline post and records the outcome in postState. It gathers the uploaded
 * attachments and sends them with the text, the sender id and the current link previews. On
 * success it tracks the post and sets COMPLETED, otherwise it sets FAILED. An exception goes to
 * the error handler and leaves the state as it was.
 */
package app.linkpreview

import com.quaranix.messenger.android.feature.home.timeline.createitem.CreateTimelineItemViewModel
import com.quaranix.messenger.android.io.model.receive.TimelineItemResponse
import createitem.PostState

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

    // Uses the list's string form, so ids 4 and 9 become "[4, 9]", which is later sent as
    // fileType.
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

    // Only a non-null response that is successful completes the post. Anything else marks it
    // FAILED, which brings up the failure message.
    if (response != null && response.isSuccessful)
    {
      (response.body() as TimelineItemResponse?)?.let {
        // Runs only when the body is not null. parentType is empty when there are no recipients,
        // and numberOfFiles is the text "null" when attachments are absent.
        model.mixpanelManager.trackCreateTimelinePost(
          timelineItemId = it.id,
          parentId = model.senderId,
          parentType = it.recipients?.firstOrNull()?.typeName.orEmpty(),
          fileType = attachmentIdList,
          numberOfFiles = it.attachments?.size?.toString() ?: "null"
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
    model.viewModelErrorHandler.handle(exception)
  }
}
