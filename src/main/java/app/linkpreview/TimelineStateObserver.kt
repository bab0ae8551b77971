/*
 * Reacts to the create-post screen's live data, with the type chosen at construction deciding what
 * value is expected and what is done with it. A type-0 flag subscribes a type-4 observer to the
 * share data, and type-1 post states drive the progress dialog and finishing. Type 2 refills the
 * link previews, type 3 shows a toast, and the default handles share data. A value of the wrong
 * class for the type throws at its cast.
 */
package app.linkpreview

import android.app.Activity
import androidx.lifecycle.Observer
import com.quaranix.messenger.android.feature.home.timeline.createitem.CreateTimelineItemActivity
import app.community.ui.showToastText
import app.setup.handleExternalShareData
import app.message.repository.ShareData
import createitem.PostState

class TimelineStateObserver(
  val activity: CreateTimelineItemActivity,
  val type: Int
) : Function1<Any, Unit>
{
  override fun invoke(p1: Any)
  {
    when (type)
    {
      0 ->
      {
        p1 as Boolean

        if (p1)
        {
          // Throws if the flag is true while no share data is set.
          val shareData =
            requireNotNull(activity.viewModel.shareData)

          // Every shared item is handled by the default branch
          shareData.observe(
            activity,
            Observer(TimelineStateObserver(activity, 4))
          )
        }
      }
      1 ->
      {
        p1 as PostState

        when (p1)
        {
          PostState.EDITING ->
          {
            activity.progressDialog().hide()
          }
          PostState.IN_PROGRESS ->
          {
            activity.progressDialog().show()
          }
          PostState.COMPLETED ->
          {
            activity.progressDialog().hide()

            // The OK result is set before finish so that the caller receives it.
            activity.setResult(Activity.RESULT_OK)

            activity.finish()
          }
          PostState.FAILED ->
          {
            activity.progressDialog().hide()

            // The failure message is shown by branch 3
            activity.viewModel.failedMessage.observe(
              activity,
              Observer(TimelineStateObserver(activity, 3))
            )
          }
        }.let { }
      }
      2 ->
      {
        val linkPreviews = p1 as List<Nothing>

        val adapter =
          activity.linkPreviewAdapter.value

        // Clearing and then adding replaces the whole list, so every row is redrawn.
        adapter.items.clear()

        adapter.items.addAll(linkPreviews)

        adapter.notifyDataSetChanged()
      }
      3 ->
      {
        p1 as String

        activity.showToastText(p1)
      }
      else ->
      {
        p1 as ShareData

        activity.handleExternalShareData(p1)
      }
    }
  }
}
