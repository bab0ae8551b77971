package app.evtaria.ui

import android.view.View
import com.quaranix.messenger.android.databinding.ActivityPageSubscriptionBinding

/** Binds the pages screen's layout, for the activityViewBinding delegate. */
object EvtaRiaBinder : (View) -> ActivityPageSubscriptionBinding {
    override fun invoke(view: View): ActivityPageSubscriptionBinding = ActivityPageSubscriptionBinding.bind(view)
}
