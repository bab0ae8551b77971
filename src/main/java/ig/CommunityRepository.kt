package ig

import androidx.lifecycle.LiveData
import app.persistence.dao.CommunityDaoImpl
import com.quaranix.messenger.android.io.api.CoyoApiInterface
import com.quaranix.messenger.android.io.persistence.data.Community
import com.quaranix.messenger.android.io.persistence.data.CommunityLocalType
import com.quaranix.messenger.android.io.persistence.data.MembershipStatus
import errors.ErrorHandler
import retrofit2.HttpException
import retrofit2.Response

/**
 * The communities of the server, kept in the community table: screens read the stored rows, the
 * fetches and membership calls store what the server answers. A failed call is passed to the
 * error handler and leaves the stored rows as they are.
 */
open class CommunityRepository(
    private val api: CoyoApiInterface,
    private val communityDao: CommunityDaoImpl,
    private val errorHandler: ErrorHandler,
) {

    fun getCommunity(idOrSlug: String): LiveData<Community> = communityDao.getCommunity(idOrSlug)

    suspend fun fetchCommunity(idOrSlug: String) = store { api.getCommunity(idOrSlug) }

    /** The stored list of [localType] becomes the server's, which is returned (empty after a failed call). */
    suspend fun fetchCommunities(localType: CommunityLocalType): List<Community> {
        try {
            val response = api.getCommunities(localType.name)
            if (!response.isSuccessful) throw HttpException(response)
            val communities = response.body().orEmpty().map { community(it, localType) }
            communityDao.replaceType(localType, communities)
            return communities
        } catch (e: kotlinx.coroutines.CancellationException) {
            throw e  // a cancelled fetch failed nothing: its caller is gone, so it gets no empty list to show
        } catch (e: Exception) {
            errorHandler.handle(e)
            return emptyList()
        }
    }

    suspend fun joinCommunity(community: Community) = store { api.joinCommunity(community.id.orEmpty()) }

    suspend fun requestMembership(community: Community) = store { api.requestCommunityMembership(community.id.orEmpty()) }

    /** The answered community replaces its rows in every list it is stored under (ALL when none). */
    private suspend fun store(call: suspend () -> Response<Map<String, Any?>>) {
        try {
            storeOrThrow(call)
        } catch (e: kotlinx.coroutines.CancellationException) {
            throw e
        } catch (e: Exception) {
            errorHandler.handle(e)
        }
    }

    /** Stores the community the server answers [call] with; a refused call throws. */
    private suspend fun storeOrThrow(call: suspend () -> Response<Map<String, Any?>>) {
        val response = call()
        val json = response.body()
        if (!response.isSuccessful || json == null) throw HttpException(response)
        val id = json["id"] as String
        communityDao.insert(communityDao.localTypesOf(id).ifEmpty { listOf(CommunityLocalType.ALL) }.map { community(json, it) })
    }

    /** Fetches and stores the community [idOrSlug]; a refused call throws. */
    suspend fun fetchCommunityOrThrow(idOrSlug: String) = storeOrThrow { api.getCommunity(idOrSlug) }

    private fun community(json: Map<String, Any?>, localType: CommunityLocalType) = Community(
        id = json["id"] as String?,
        slug = json["slug"] as String?,
        typeName = json["typeName"] as String?,
        created = (json["created"] as Number?)?.toLong(),
        displayNameInitials = json["displayNameInitials"] as String?,
        displayName = json["displayName"] as String?,
        color = json["color"] as String?,
        modified = (json["modified"] as Number?)?.toLong(),
        publishDate = null,
        name = json["name"] as String?,
        description = json["description"] as String?,
        usedLanguage = null,
        defaultLanguage = null,
        published = null,
        categories = null,
        imageUrls = (json["imageUrls"] as Map<*, *>?)?.let { com.quaranix.messenger.android.io.model.receive.ImageUrls(it["avatar"] as String?, it["cover"] as String?) },
        visibility = json["visibility"] as String?,
        membershipStatus = (json["membershipStatus"] as String?)?.let(MembershipStatus::valueOf),
        communityIsPublic = json["public"] == true,
        appNavigation = null,
        topApps = null,
        subscribed = json["subscribed"] == true,
        memberCount = (json["memberCount"] as Number?)?.toInt() ?: 0,
        localType = localType,
        kudosDisabled = json["kudosDisabled"] == true,
    )
}
