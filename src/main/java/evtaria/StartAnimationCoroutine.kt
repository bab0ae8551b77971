/*
 * Waits one second and then starts the given animation on the activity's subscription indicator.
 * Cancelling during the wait means it never starts.
 */
package evtaria

import android.view.animation.Animation
import com.quaranix.messenger.android.feature.pagesubscriptiondetail.EvtaRiaDetailActivity
import kotlinx.coroutines.delay

suspend fun startAnimation(activity: EvtaRiaDetailActivity, animation: Animation) {
    delay(1000)
    activity.binding.run { subscriptionIndicator.run { startAnimation(animation) } }
}
