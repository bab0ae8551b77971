/*
 * Wraps the generated binding's bind call as a function that turns a View into its screen binding,
 * for callers that expect a function.
 */
package app.linkpreview

import android.view.View
import com.quaranix.messenger.android.databinding.ActivityCreateTimelineItemBinding

class TimelineBindingFunction : Function1<View, ActivityCreateTimelineItemBinding>
{
  override fun invoke(p1: View): ActivityCreateTimelineItemBinding
  {
    return ActivityCreateTimelineItemBinding.bind(p1)
  }
}
