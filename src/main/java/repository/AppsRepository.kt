package repository

import com.quaranix.messenger.android.io.api.CoyoApiInterface
import com.quaranix.messenger.android.io.model.receive.AppResponse

/** The apps of a page or community. */
open class AppsRepository(private val api: CoyoApiInterface) {
    /** The apps beside [appId]; empty when the server does not answer them. */
    suspend fun getApps(appId: String?): List<AppResponse> = api.getApps(appId).body().orEmpty()
}
