package se

import app.timeline.tracking.LaunchpadResponse
import com.quaranix.messenger.android.io.api.CoyoApiInterface

/** The launchpad from the server. */
open class LaunchpadRepository(private val api: CoyoApiInterface) : LaunchpadDataSource {
    override suspend fun getLaunchpadContent(): List<LaunchpadResponse>? = api.getLaunchpad().body()

    /** The launchpad screen's header (title, subtitle, imageUrl); null when the server does not answer it. */
    suspend fun getLaunchpadHeader(): Map<String, Any?>? = api.getLaunchpadHeader().body()
}
