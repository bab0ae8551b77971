package repository

import java.util.concurrent.CopyOnWriteArrayList

/** Analytics events recorded by the screens, kept in order until they are sent. */
open class AnalyticsEventRepository {
    val pendingEvents: MutableList<String> = CopyOnWriteArrayList()

    fun trackEvent(name: String) {
        pendingEvents += name
    }
}
