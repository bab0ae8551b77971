package se

import app.timeline.tracking.LaunchpadResponse
import com.quaranix.messenger.android.io.api.CoyoApiInterface
import yf.answerOf

/** The launchpad from the server. */
open class LaunchpadRepository(private val api: CoyoApiInterface) : LaunchpadDataSource {
    override suspend fun getLaunchpadContent(): List<LaunchpadResponse>? = answerOf { api.getLaunchpad() }

    /** The launchpad screen's header (title, subtitle, imageUrl); null when the server does not answer it. */
    suspend fun getLaunchpadHeader(): Map<String, Any?>? = api.getLaunchpadHeader().body()
}
