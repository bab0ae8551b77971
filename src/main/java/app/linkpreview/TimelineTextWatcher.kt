/*
 * Watches the post text field, with the type set at construction deciding which callback acts.
 * Type 0 lowercases the text after each change and runs sendTypingTimelineText in the view model's
 * scope, cancelling any earlier job. Type 1 enables the post menu item only while the text is not
 * blank and no upload is pending.
 */
package app.linkpreview

import android.text.Editable
import android.text.TextWatcher
import com.quaranix.messenger.android.feature.home.timeline.createitem.CreateTimelineItemActivity
import java.util.Locale
import kotlinx.coroutines.launch

class TimelineTextWatcher(
  val activity: CreateTimelineItemActivity,
  val type: Int
) : TextWatcher
{
  override fun beforeTextChanged(
    s: CharSequence?,
    start: Int,
    count: Int,
    after: Int
  ) {}

  override fun afterTextChanged(editable: Editable?)
  {
    when (type)
    {
      0 -> editable
        ?.let {
          val text =
            it
              .toString()
              .lowercase(Locale.US)

          val model = activity.viewModel

          // Only the work for the latest text keeps running
          model.pendingJob?.cancel()

          model.pendingJob =
            model.launch {
              sendTypingTimelineText(text, model)
            }
        }
    }
  }

  override fun onTextChanged(
    sequence: CharSequence?,
    i: Int,
    i1: Int,
    i2: Int
  )
  {
    when (type)
    {
      1 -> {
        val messageIsNotBlank =
          sequence?.isNotBlank() ?: false

        // The menu item may not exist yet, in which case nothing changes.
        activity
          .postMenuItem
          ?.isEnabled = messageIsNotBlank && !activity.hasPendingUpload
      }
    }
  }
}
