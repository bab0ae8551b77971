/*
 * Applies view-model updates to the create-post screen, and which public constructor is used sets
 * the mode: activity first gives type 1, binding first gives type 0. Type 0 sets the toolbar title
 * and the action bar title. Type 1 refreshes the attachment upload list and hides it when it is
 * empty. It also records whether any upload is unfinished and enables posting only for non-blank
 * text with no upload in progress.
 */
package app.linkpreview

import android.view.View
import com.quaranix.messenger.android.databinding.ActivityCreateTimelineItemBinding
import com.quaranix.messenger.android.feature.home.timeline.createitem.CreateTimelineItemActivity
import com.quaranix.messenger.android.io.model.UploadState
import app.timeline.tracking.AttachmentUpload
import app.setup.postUpdate

class TimelineUiUpdater private constructor(
  val type: Int,
  val activity: CreateTimelineItemActivity,
  val binding: ActivityCreateTimelineItemBinding
) : Function1<Any, Unit>
{
  constructor(
    activity: CreateTimelineItemActivity,
    binding: ActivityCreateTimelineItemBinding
  ) : this(1, activity, binding)

  constructor(
    binding: ActivityCreateTimelineItemBinding,
    activity: CreateTimelineItemActivity
  ) : this(0, activity, binding)

  override fun invoke(p1: Any)
  {
    when (type)
    {
      0 ->
      {
        p1 as String

        binding.toolbar.setTitle(p1)

        activity.supportActionBar?.title = p1
      }
      else ->
      {
        val uploads = p1 as List<AttachmentUpload>

        val timelineAdapter = activity.timelineAdapter.value

        // Index of the single changed item, or -1 when the whole list has to be redrawn
        val indexToUpdate =
          timelineAdapter.updateUploads(uploads)

        if (indexToUpdate != -1)
        {
          // A single changed row is refreshed through postUpdate on the list, while a full refresh
          // happens at once.
          binding.attachmentUploadsRecyclerView
            .postUpdate {
              activity.timelineAdapter.value.notifyItemChanged(indexToUpdate)
            }
        }
        else
        {
          activity.timelineAdapter.value.notifyDataSetChanged()
        }

        val isNotEmpty =
          uploads.isNotEmpty()

        binding.attachmentUploadsRecyclerView
          .visibility = if (isNotEmpty) View.VISIBLE else View.GONE

        // For example, one UPLOADED item and one in any other state gives true, so posting stays
        // disabled even with text; an empty list gives false.
        val attachmentsAreUploading =
          isNotEmpty &&
            uploads.any {
              it.state != UploadState.UPLOADED
            }

        // Stored on the activity so that the text watcher's type-1 branch applies the same rule
        // when the text changes.
        activity.hasPendingUpload =
          attachmentsAreUploading

        val messageIsNotBlank =
          binding.postText.text?.isNotBlank() == true

        activity
          .postMenuItem
          ?.isEnabled = messageIsNotBlank && !attachmentsAreUploading
      }
    }
  }
}
