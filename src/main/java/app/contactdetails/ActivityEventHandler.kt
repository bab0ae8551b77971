/*
 * Turns one value pushed to the contact details screen into a UI action, with source choosing the
 * branch and fixing the value's type. A filter string rebinds the header, a resource id shows a
 * toast, a Boolean toggles the loading indicator, and any other source opens a channel.
 */
package app.contactdetails

import com.quaranix.messenger.android.feature.contactdetails.ContactDetailsActivity
import app.timeline.tracking.Channel2 as Channel
import app.community.ui.showToastResource

class ActivityEventHandler (private val activity: ContactDetailsActivity, private val source: Int):
    Function1<Any?, Any?> {
    override fun invoke(t: Any?): Any? {

        when (source) {
            0 -> {
                activity.headerBinder().bind(
                    activity.contact.copy(filter = t as String),
                    activity.binding.header.avatar,
                    activity.binding.header.cover
                )
                return Unit
            }
            1 -> {
                showToastResource(activity, t as Int)
                return Unit
            }
            2 -> {
                // A null value leaves the indicator as it is.
                val loading = t as Boolean?
                if (loading != null) {
                    if (loading) {
                        activity.loadingIndicator().showLoading()
                    } else {
                        activity.loadingIndicator().hideLoading()
                    }
                }
                return Unit
            }
            else -> {
                val channel = t as Channel?
                if (channel != null) {
                    // Bundle.getBoolean gives false for a missing key, so the true fallback
                    // applies only when the intent has no extras at all.
                    activity.navigator().open(channel, activity.intent.extras?.getBoolean("recreateHomeActivity") ?: true)
                }
                return Unit
            }
        }
    }
}
