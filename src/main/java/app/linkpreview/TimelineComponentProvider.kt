/*
 * Supplies objects for the create-post screen, with the type fixed at construction deciding which
 * one. Type 0 is a horizontal layout manager and type 3 a vertical one, type 1 is the activity's
 * timelineAdapter value, type 2 is a link preview adapter, and the default is taken from the
 * mention handler provider. Each call to invoke for types 0, 2 and 3 builds a new object, so the
 * caller should call it once per list it sets up.
 */
package app.linkpreview

import androidx.recyclerview.widget.LinearLayoutManager
import com.quaranix.messenger.android.feature.home.timeline.createitem.CreateTimelineItemActivity
import app.timeline.details.LinkAndAttachmentPreviewAdapter

class TimelineComponentProvider(
  val activity: CreateTimelineItemActivity,
  val type: Int
) : Function0<Any>
{
  override fun invoke(): Any
  {
    return when (type)
    {
      0 ->
        LinearLayoutManager(
          activity,
          LinearLayoutManager.HORIZONTAL,
          /* reverseLayout = */ false
        )
      1 ->
        activity.timelineAdapter.value
      // Built over the activity, which opens a tapped link.
      2 ->
        LinkAndAttachmentPreviewAdapter(
          activity.imageLoader,
          activity,
        )
      3 ->
        LinearLayoutManager(
          activity,
          LinearLayoutManager.VERTICAL,
          /* reverseLayout = */ false
        )
      else ->
        activity.mentionHandlerProvider.get()
    }
  }
}
