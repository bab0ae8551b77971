/*
 * Handles touches for several views, with the type fixed at construction deciding how target is
 * cast and used. Type 0 hides the keyboard when a touch is released, and type 1 tells a teaser
 * fragment whether a finger is down. Type 2 lets a text view's movement method act on its spans,
 * and the default updates a tap state on each release.
 */
package app.linkpreview

import android.text.Spannable
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import com.quaranix.messenger.android.databinding.ActivityCreateTimelineItemBinding
import app.setup.dismissKeyboard
import app.teaser.TeaserFragment
import app.gesture.TapState

class TimelineTouchListener(
  val target: Any,
  val type: Int
) : View.OnTouchListener
{
  override fun onTouch(
    view: View,
    event: MotionEvent
  ): Boolean
  {
    return when (type)
    {
      0 ->
      {
        val binding =
          target as ActivityCreateTimelineItemBinding

        if (event.action == MotionEvent.ACTION_UP)
        {
          binding.postText.dismissKeyboard()

          true
        } else false
      }
      1 ->
      {
        val fragment =
          target as TeaserFragment

        // Returns false for every action so the view's own handling goes on; onTouchStateChanged
        // gets false on a press and true on a release or cancel.
        when (event.actionMasked)
        {
          MotionEvent.ACTION_DOWN, MotionEvent.ACTION_POINTER_DOWN ->
          {
            fragment.onTouchStateChanged(false)

            false
          }
          MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL, MotionEvent.ACTION_POINTER_UP ->
          {
            fragment.onTouchStateChanged(true)

            false
          }
          else -> false
        }
      }
      2 -> {
        val textView =
          target as TextView

        // The cast fails if the text is not Spannable. The movement method gets the first chance
        // at the event, for example a tap on a link, and the view's own handler runs only if the
        // movement method did not consume it.
        val buffer =
          textView.text as Spannable

        textView
          .movementMethod
          .onTouchEvent(textView, buffer, event) || textView.onTouchEvent(event)
      }
      else ->
      {
        val tabState = target as TapState

        if (event.action == MotionEvent.ACTION_UP)
        {
          // For example, a release 250 ms after the last one keeps tapped true when onDoubleTap
          // runs. A release 400 ms later, or a negative gap from a clock change, clears tapped
          // first.
          val elapsedTime = System.currentTimeMillis() - tabState.lastTapTime

          // The flag is reset when the previous tap lies more than 300 ms back
          if (elapsedTime !in 0L..300L)
          {
            tabState.tapped = false
          }

          tabState.onDoubleTap()

          tabState.tapped = true

          tabState.lastTapTime = System.currentTimeMillis()
        }

        false
      }
    }
  }
}
