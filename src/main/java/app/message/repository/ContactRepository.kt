package app.message.repository

import app.core.BaseUrlResolver
import app.persistence.dao.ContactDao

import com.quaranix.messenger.android.io.api.CoyoApiInterface
import com.quaranix.messenger.android.io.model.receive.ContactResponse
import com.quaranix.messenger.android.io.model.receive.UserResponse

/** The colleagues a user can address, searched on the server. */
open class ContactRepository(private val api: CoyoApiInterface) {

    /** One page of the colleagues matching [term]; a failed call throws. */
    suspend fun searchColleagues(term: String, page: Int, pageSize: Int): List<UserResponse> {
        val response = api.searchUsers(term, page, pageSize)
        if (!response.isSuccessful) throw retrofit2.HttpException(response)
        return response.body().orEmpty()
    }

    /** Sends the user's report ([action] REPORT or BLOCK) of the colleague [userId] with [message]; true once the server has stored it (201). */
    suspend fun sendReport(action: String, userId: String, message: String): Boolean =
        api.sendReport(mapOf("action" to action, "userId" to userId, "message" to message)).code() == 201

    /** Loads the colleague [idOrSlug] from the server into the stored contacts; a failed call or an unreadable body (the converter reads it as Unit) stores nothing. */
    suspend fun fetch(idOrSlug: String) {
        val response = api.getUser(idOrSlug)
        (response.body() as Any? as? ContactResponse)?.takeIf { response.isSuccessful }?.let { contactDao.insert(it.toContact()) }
    }

    /** Counts one more interaction with the colleague [id] (picked as a mention), so later suggestions list them earlier. */
    fun reset(id: String?) {
        if (id != null) contactDao.countInteraction(id)
    }

    /** The profile of [sender] as the server has it; null when the call was refused. */
    suspend fun getContactDetail(sender: com.quaranix.messenger.android.io.model.receive.SenderItemResponse) =
        api.getUser(sender.id).let { if (it.isSuccessful) it.body() else null }

    /** The stored contact [id]; null when none is stored. */
    fun findById(id: String): app.timeline.tracking.CommunityFile? = contactDao.findById(id)

    /** The stored contact whose profile slug is [slug], as a text's mention names it; null when none is stored. */
    fun findBySlug(slug: String): app.timeline.tracking.CommunityFile? = contactDao.findBySlug(slug)

    /** The stored contacts, where the DI graph gives them. */
    lateinit var contactDao: ContactDao

    /** The colleagues held in memory for the signed-in account; an account switch clears them. */
    val memoryCache: MutableMap<String, app.timeline.tracking.CommunityFile> = java.util.concurrent.ConcurrentHashMap()

    constructor(baseUrlResolver: BaseUrlResolver, contactDao: ContactDao, api: CoyoApiInterface) : this(api) {
        this.contactDao = contactDao
    }

    /** As the object graph builds it: the stored contacts and the API are what the repository works with. */
    constructor(
        contactDao: ContactDao, sharedPrefsStorage: app.prefs.shared.SharedPrefsStorage, errorHandler: errors.ErrorHandler,
        api: CoyoApiInterface, analytics: repository.AnalyticsEventRepository, coroutines: coroutines.CoroutineContextProvider,
    ) : this(api) {
        this.contactDao = contactDao
    }

    /** A stored timeline row as the feed shows it. */
    fun transformMessageEntry(entry: app.timeline.tracking.ItemDetails): app.timeline.tracking.TimelineItem = entry.item
}
