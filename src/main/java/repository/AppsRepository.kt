package repository

import com.quaranix.messenger.android.io.api.CoyoApiInterface
import com.quaranix.messenger.android.io.model.receive.AppResponse
import app.persistence.dao.CommunityDaoImpl
import app.persistence.dao.DatabaseHolder
import app.persistence.dao.PageDao
import errors.ErrorHandler
import kotlin.coroutines.CoroutineContext

/** The apps of a page or community. */
open class AppsRepository(private val api: CoyoApiInterface) {
    /** As the object graph builds it (binding 109); the apps come from the server alone. */
    constructor(
        api: CoyoApiInterface, pageDao: PageDao, communityDao: CommunityDaoImpl, errorHandler: ErrorHandler,
        dispatcher: CoroutineContext, appsDao: DatabaseHolder,
    ) : this(api)

    /** The apps beside [appId]; empty when the server does not answer them. */
    suspend fun getApps(appId: String?): List<AppResponse> = api.getApps(appId).body().orEmpty()
}
