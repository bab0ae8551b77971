package repository

import com.quaranix.messenger.android.io.api.CoyoApiInterface
import com.quaranix.messenger.android.io.model.receive.AppResponse
import app.persistence.dao.CommunityDaoImpl
import app.persistence.dao.DatabaseHolder
import app.persistence.dao.PageDao
import errors.ErrorHandler
import kotlin.coroutines.CoroutineContext
import com.quaranix.messenger.android.feature.apps.wikis.AppData
import data.Resource
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

/** The apps of a page or community. */
open class AppsRepository(private val api: CoyoApiInterface) {
    /** As the object graph builds it (binding 109); the apps come from the server alone. */
    constructor(
        api: CoyoApiInterface, pageDao: PageDao, communityDao: CommunityDaoImpl, errorHandler: ErrorHandler,
        dispatcher: CoroutineContext, appsDao: DatabaseHolder,
    ) : this(api)

    /** The apps beside [appId]; empty when the server does not answer them. */
    suspend fun getApps(appId: String?): List<AppResponse> = api.getApps(appId).body().orEmpty()

    /**
     * Whether the article of the app [appId] of [senderId] can be shown in [language]: one of its translations
     * ([languageKeys]) is in that language.
     */
    @Suppress("UNUSED_PARAMETER")
    fun getTranslationStatus(senderId: String, appId: String, language: String, languageKeys: List<String?>, force: Boolean): Boolean =
        languageKeys.any { it.equals(language, ignoreCase = true) }

    /** The app [appId] of [senderId]: LOADING, then SUCCESS with it, or ERROR when the server does not list it. */
    fun getApp(appId: String, senderId: String): Flow<Resource<AppData>> = flow {
        emit(Resource(Resource.Status.LOADING, null))
        val app = runCatching { getApps(appId) }.getOrNull()?.firstOrNull { it.id == appId && it.senderId == senderId }
        emit(app?.let { Resource(Resource.Status.SUCCESS, AppData(appId, senderId, it.active)) } ?: Resource(Resource.Status.ERROR, null))
    }

    /** The language to load the article of the app [appId] of [senderId] in: [language] when it has a translation in it, else null (its own). */
    fun resolveLanguage(senderId: String, appId: String, language: String, languageKeys: List<String?>, force: Boolean): String? =
        language.takeIf { getTranslationStatus(senderId, appId, language, languageKeys, force) }
}
