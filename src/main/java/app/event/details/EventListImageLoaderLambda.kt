/*
 * Zero-argument function tied to an EventListActivity: type 0 reloads the activity's list
 * presenter and returns Unit, and any other type returns the activity's image loader.
 */
package app.event.details

import com.quaranix.messenger.android.feature.events.EventListActivity

class EventListImageLoaderLambda(private val activity: EventListActivity, private val type: Int) : Function0<Any> {
    override fun invoke(): Any = when (type) {
        0 -> {
            activity.listPresenter.reload()
            Unit
        }
        else -> activity.imageLoader
    }
}
