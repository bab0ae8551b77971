package yf

import androidx.lifecycle.asFlow
import app.persistence.dao.PageDao
import app.persistence.dao.getPage
import app.persistence.dao.insertKeepingRowIds
import app.persistence.dao.localTypesOf
import app.persistence.dao.pageById
import app.prefs.shared.SharedPrefsStorage
import com.quaranix.messenger.android.feature.pagesubscriptiondetail.Error
import com.quaranix.messenger.android.feature.pagesubscriptiondetail.PageResult
import com.quaranix.messenger.android.feature.pagesubscriptiondetail.Success
import com.quaranix.messenger.android.io.api.CoyoApiInterface
import com.quaranix.messenger.android.io.model.receive.PageItemResponse
import com.quaranix.messenger.android.io.persistence.data.Page
import com.quaranix.messenger.android.io.persistence.data.Subscription
import data.Resource
import errors.ErrorHandler
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.map
import retrofit2.HttpException

/** The pages a post goes to, and one page as its detail screen shows and follows it. */
open class PageRepository(
    private val api: CoyoApiInterface,
    private val sharedPrefsStorage: SharedPrefsStorage,
    private val errorHandler: ErrorHandler,
    private val pageDao: PageDao,
) {
    /** The stored page [id] as it changes: a Success (null while none is stored), or an Error when reading fails. */
    fun fetchPage(id: String): Flow<PageResult> =
        pageDao.getPage(id).asFlow().map<Page?, PageResult> { Success(it) }.catch { emit(Error(it)) }

    /** The stored page [id] as a resource: SUCCESS with it (SUCCESS_EMPTY while none is stored), ERROR when reading fails. */
    fun getPage(id: String): Flow<Resource<Page>> = fetchPage(id).map {
        when (it) {
            is Error -> Resource(Resource.Status.ERROR, null)
            else -> Resource(if (it.data == null) Resource.Status.SUCCESS_EMPTY else Resource.Status.SUCCESS, it.data)
        }
    }
    /** The stored page [id] as it changes, as a Resource (SUCCESS_EMPTY, with null, while none is stored). */
    fun observe(id: String): Flow<data.Resource<Page>> = pageDao.getPage(id).asFlow()
        .map { data.Resource(if (it != null) data.Resource.Status.SUCCESS else data.Resource.Status.SUCCESS_EMPTY, it) }

    /** Loads the page [id] from the server and stores it; a failure goes to the error handler. */
    suspend fun loadPage(id: String) {
        try {
            loadPageFlow(id)
        } catch (e: Exception) {
            errorHandler.handle(e)
        }
    }

    /** Loads the page [id] from the server and stores it (in its list, if it is in one); a failed call throws. */
    suspend fun loadPageFlow(id: String) {
        val response = api.getPage(id)
        if (!response.isSuccessful) throw HttpException(response)
        val page = response.body() ?: return
        store(page.toPage(pageDao.pageById(id)?.localType))
    }

    /**
     * Loads [size] pages after the first [offset] of the list [localType] (all pages, or the
     * followed ones), stores them under that list and returns them; a failure goes to the error
     * handler and gives an empty list.
     */
    suspend fun loadPages(offset: Int, localType: Page.Companion.PageLocalType, size: Int): List<Page> {
        try {
            val response = api.getPages(localType == Page.Companion.PageLocalType.SUBSCRIBED, offset, size)
            if (!response.isSuccessful) throw HttpException(response)
            val pages = response.body().orEmpty().map { it.toPage(localType) }
            pageDao.insertAll(pages)
            return pages
        } catch (e: Exception) {
            errorHandler.handle(e)
            return emptyList()
        }
    }

    /** Follows [page] for the user and stores it as followed; a refused call throws. */
    suspend fun subscribe(page: Page) {
        val userId = sharedPrefsStorage.getUserId()
        val response = api.addSubscription(userId, Subscription(page.id.orEmpty(), null, "page", userId))
        if (!response.isSuccessful) throw HttpException(response)
        store(page.copy(subscribed = true))
    }

    /** Stops following [page] and stores it as not followed; a refused call throws. */
    suspend fun unsubscribe(page: Page) {
        val response = api.deleteSubscription(sharedPrefsStorage.getUserId(), page.id.orEmpty())
        if (!response.isSuccessful) throw HttpException(response)
        store(page.copy(subscribed = false))
    }

    /** Stores [page] in every list it is stored in (all pages, if in none), each stored row keeping its row id, its place in the list. */
    private fun store(page: Page) {
        val types = pageDao.localTypesOf(page.id.orEmpty()).ifEmpty { listOf(page.localType ?: Page.Companion.PageLocalType.ALL) }
        pageDao.database.insertKeepingRowIds("page", types.map { page.id to it.name }) { pageDao.insertAll(types.map { page.copy(localType = it) }) }
    }

    private fun PageItemResponse.toPage(localType: Page.Companion.PageLocalType?) = Page(
        id = id, slug = slug, type = typeName, created = created, displayNameInitials = displayNameInitials,
        displayName = displayName.orEmpty(), color = color, modified = modified, publishDate = publishDate,
        name = name.orEmpty(), description = description, usedLanguage = usedLanguage, defaultLanguage = defaultLanguage,
        published = published, categories = categories, imageUrls = imageUrls, visibility = visibility,
        autoSubscribeType = autoSubscribeType, userSubscriptionsCount = userSubscriptionsCount,
        subscribed = subscribed == true, autoSubscribed = autoSubscribed == true, isMandatory = autoSubscribed == true, localType = localType,
        followTargets = followTargets, memberCount = memberCount,
    )

    /** The apps of the stored pages (table page_apps), on the pages' database. */
    val appDao: app.persistence.dao.DatabaseHolder get() = app.persistence.dao.DatabaseHolder(pageDao.database)

    /**
     * Stores the apps of the sender the app [appId] belongs to as the server lists them (table page_apps, which the
     * all-apps list reads): the stored apps of that sender become the answer's; a failure goes to the error handler
     * and keeps the stored ones.
     */
    suspend fun storeApps(appId: String?) {
        try {
            val response = api.getApps(appId)
            if (!response.isSuccessful) throw HttpException(response)
            val apps = response.body().orEmpty()
            val converters = appDao.converters
            kotlinx.coroutines.withContext(kotlinx.coroutines.Dispatchers.IO) {
                pageDao.database.runInTransaction {
                    val db = pageDao.database.openHelper.writableDatabase
                    apps.mapNotNull { it.senderId }.distinct().forEach { db.delete("page_apps", "senderId = ?", arrayOf(it)) }
                    apps.forEach {
                        db.execSQL("INSERT OR REPLACE INTO page_apps (id, `key`, displayName, slug, typeName, active, senderId, senderSlug, " +
                            "senderType, senderName, rootFolderId, _permissions, `group`, settings, defaultLanguage) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)",
                            arrayOf<Any?>(it.id, it.key, it.displayName, it.slug, it.typeName, if (it.active) 1 else 0, it.senderId, it.senderSlug,
                                it.senderType, it.senderName, it.rootFolderId, it.permissions?.let(converters.permissionConverter::toJson), it.group,
                                it.settings?.let(converters.settingsConverter::toJson), it.defaultLanguage))
                    }
                }
            }
        } catch (e: Exception) {
            errorHandler.handle(e)
        }
    }
}
