/*
 * Handles clicks on the attach buttons, with the type fixed at construction choosing the action:
 * the file picker, a camera-only capture, or the image picker.
 */
package app.linkpreview

import android.view.View
import com.quaranix.messenger.android.feature.home.timeline.createitem.CreateTimelineItemActivity
import com.github.dhaval2404.imagepicker.ImagePicker

class TimelineClickListener(
  val activity: CreateTimelineItemActivity,
  val type: Int
) : View.OnClickListener
{
  override fun onClick(view: View)
  {
    when (type)
    {
      0 -> activity.openFilePicker(3)
      1 ->
      {
        val picker =
          ImagePicker.with(activity)

        // Limits the picker to the camera, and start passes 2 as the request code the result comes
        // back under.
        picker.cameraOnly()

        picker.start(2)

        activity.progressDialog().show()
      }
      else -> activity.openImagePicker(1)
    }
  }
}
