package se

import app.timeline.tracking.LaunchpadResponse

/** The launchpad's categories and links. */
interface LaunchpadDataSource {
    /** Null when the server does not answer them. */
    suspend fun getLaunchpadContent(): List<LaunchpadResponse>?
}
