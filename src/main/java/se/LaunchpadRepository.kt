package se

import app.timeline.tracking.LaunchpadResponse
import com.quaranix.messenger.android.io.api.CoyoApiInterface

/** The launchpad from the server. */
open class LaunchpadRepository(private val api: CoyoApiInterface) : LaunchpadDataSource {
    override suspend fun getLaunchpadContent(): List<LaunchpadResponse>? = api.getLaunchpad().body()
}
