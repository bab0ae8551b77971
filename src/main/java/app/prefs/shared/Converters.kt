/*
 * Turns the JSON, list, map and enum values of database columns into objects and back. Each
 * conversion passes null straight through. Most JSON columns use Moshi adapters built once in the
 * companion from one shared Moshi, so every instance converts alike. Widget settings use a second
 * Moshi with reflective Kotlin support, and enum columns are stored by constant name. Several
 * readers are aliases that call the same conversion.
 */
package app.prefs.shared

import com.quaranix.messenger.android.io.model.UploadState
import com.quaranix.messenger.android.io.persistence.data.CommunityLocalType
import com.quaranix.messenger.android.io.persistence.data.MembershipStatus
import com.quaranix.messenger.android.io.model.receive.BlogArticleTranslationResponse
import com.quaranix.messenger.android.io.model.receive.ImageMetaDataResponse
import com.quaranix.messenger.android.io.model.receive.ImageUrls
import com.quaranix.messenger.android.io.model.receive.AppNavigation
import com.quaranix.messenger.android.io.model.receive.AppPermissionResponse
import com.quaranix.messenger.android.io.model.receive.AppResponse
import com.quaranix.messenger.android.io.model.receive.AppSettingsResponse
import com.quaranix.messenger.android.io.model.receive.Category
import com.quaranix.messenger.android.io.model.receive.ParticipantsLimit
import com.quaranix.messenger.android.io.model.receive.ParticipationPermission
import com.quaranix.messenger.android.io.model.receive.LikeCountResponse
import com.quaranix.messenger.android.io.model.receive.PermissionsResponse
import com.quaranix.messenger.android.io.model.receive.SenderItemResponse
import com.quaranix.messenger.android.io.model.LinkPreviewResponse
import com.quaranix.messenger.android.io.model.receive.RelevantShareResponse
import com.quaranix.messenger.android.io.model.receive.VideoPreviewResponse
import com.quaranix.messenger.android.io.persistence.data.TimelineData
import com.quaranix.messenger.android.io.persistence.data.ChannelType
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import com.quaranix.messenger.android.io.persistence.data.WidgetSettings

/**
 * Room type converters of the DAOs, one instance per DAO.
 */
class Converters {
    /** Stored JSON objects; NULL stays null. The pairs are the same conversion under both names. */
    fun toLikeCountResponse(json: String?): LikeCountResponse? = json?.let { likeCountAdapter.fromJson(it) }

    fun parseLikeCount(json: String?): LikeCountResponse? = toLikeCountResponse(json)

    fun toSenderItemResponse(json: String?): SenderItemResponse? = json?.let { senderAdapter.fromJson(it) }

    fun parseSender(json: String?): SenderItemResponse? = toSenderItemResponse(json)

    fun toPermissionsResponse(json: String?): PermissionsResponse? = json?.let { permissionsAdapter.fromJson(it) }

    /**
     * Three names for one conversion; all of them route through toPermissionsResponse and its
     * shared adapter.
     */
    fun toPermissions(json: String?): PermissionsResponse? = toPermissionsResponse(json)

    fun parsePermissions(json: String?): PermissionsResponse? = toPermissionsResponse(json)

    /** Reads a stored image's metadata; the caller skips it for NULL. */
    @JvmField
    val imageMetaDataAdapter: JsonAdapter<ImageMetaDataResponse> = moshi.adapter(ImageMetaDataResponse::class.java)

    /** An article's translations, stored as a JSON array. */
    fun parseTranslations(json: String?): ArrayList<BlogArticleTranslationResponse>? =
        json?.let { translationsAdapter.fromJson(it)?.let(::ArrayList) }

    fun toImageUrls(json: String?): ImageUrls? = json?.let { imageUrlsAdapter.fromJson(it) }

    /**
     * Each writer mirrors a reader through the same adapter, so text written here parses back with
     * the matching to or parse method.
     */
    fun fromLikeCountResponse(likes: LikeCountResponse?): String? = likes?.let { likeCountAdapter.toJson(it) }

    fun fromPermissions(permissions: PermissionsResponse?): String? = permissions?.let { permissionsAdapter.toJson(it) }

    fun fromImageUrls(urls: ImageUrls?): String? = urls?.let { imageUrlsAdapter.toJson(it) }

    fun fromSender(sender: SenderItemResponse?): String? = sender?.let { senderAdapter.toJson(it) }

    fun fromTranslations(translations: List<BlogArticleTranslationResponse>?): String? = translations?.let { translationsAdapter.toJson(it) }

    /** App and community JSON columns; NULL stays null. */
    @JvmField
    val permissionConverter: JsonAdapter<AppPermissionResponse> = moshi.adapter(AppPermissionResponse::class.java)

    /**
     * Exposed as bare adapters rather than null-passing functions, so a NULL column has to be
     * skipped before fromJson is called.
     */
    @JvmField
    val settingsConverter: JsonAdapter<AppSettingsResponse> = moshi.adapter(AppSettingsResponse::class.java)

    /**
     * The parsed list is copied into a new ArrayList. A parse result of null stays null rather
     * than becoming an empty list.
     */
    fun toCategories(json: String?): ArrayList<Category>? = json?.let { categoriesAdapter.fromJson(it)?.let(::ArrayList) }

    fun toAppNavigation(json: String?): ArrayList<AppNavigation>? = json?.let { appNavigationAdapter.fromJson(it)?.let(::ArrayList) }

    fun fromCategories(list: List<Category>?): String? = list?.let { categoriesAdapter.toJson(it) }

    fun fromAppNavigation(list: List<AppNavigation>?): String? = list?.let { appNavigationAdapter.toJson(it) }

    fun fromTopApps(list: List<AppResponse>?): String? = list?.let { topAppsAdapter.toJson(it) }

    fun toTopApps(json: String?): ArrayList<AppResponse>? = json?.let { topAppsAdapter.fromJson(it)?.let(::ArrayList) }

    /** A widget's settings are stored as the JSON object of their subclass. */
    fun fromWidgetSettings(settings: WidgetSettings?): String? =
        settings?.let { widgetSettingsMoshi.adapter(it.javaClass).toJson(it) }

    /** A plugin manifest is stored as its JSON object. */
    fun manifestToString(manifest: Map<String, Any?>?): String? = manifest?.let { manifestAdapter.toJson(it) }

    /**
     * Moshi reads untyped JSON values as Map, List, String, Double, Boolean or null, so {"v": 1}
     * comes back with v as 1.0.
     */
    fun toManifest(json: String?): Map<String, Any?>? = json?.let { manifestAdapter.fromJson(it) }

    /** An event's seat limit and the user's permissions in it, stored as JSON objects. */
    fun toParticipantsLimit(json: String?): ParticipantsLimit? = json?.let { moshi.adapter(ParticipantsLimit::class.java).fromJson(it) }

    /**
     * Like toParticipantsLimit, it asks Moshi for the adapter on each call instead of keeping it
     * in a field.
     */
    fun toParticipationPermission(json: String?): ParticipationPermission? =
        json?.let { moshi.adapter(ParticipationPermission::class.java).fromJson(it) }

    /** A timeline item's data and relevant share, stored as JSON objects. */
    @JvmField
    val timelineDataAdapter: JsonAdapter<TimelineData> = moshi.adapter(TimelineData::class.java)

    /**
     * Another bare adapter with no null handling added, so a NULL column is the caller's case.
     */
    @JvmField
    val relevantShareAdapter: JsonAdapter<RelevantShareResponse> = moshi.adapter(RelevantShareResponse::class.java)

    /** A timeline item's previews, story target and praised senders, stored as JSON; NULL stays null. */
    fun toLinkPreviews(json: String?): List<LinkPreviewResponse>? = json?.let { linkPreviewsAdapter.fromJson(it) }

    /**
     * Lists are returned as Moshi parsed them, not copied into an ArrayList as the category and
     * app lists are.
     */
    fun toVideoPreviews(json: String?): List<VideoPreviewResponse>? = json?.let { videoPreviewsAdapter.fromJson(it) }

    fun fromLinkPreviews(previews: List<LinkPreviewResponse>?): String? = previews?.let { linkPreviewsAdapter.toJson(it) }

    fun fromVideoPreviews(previews: List<VideoPreviewResponse>?): String? = previews?.let { videoPreviewsAdapter.toJson(it) }

    /**
     * Read with the sender adapter, so a story target is stored as a SenderItemResponse object.
     */
    fun toStoryTarget(json: String?): SenderItemResponse? = toSenderItemResponse(json)

    /**
     * Reads one JSON array of sender objects, through the list adapter rather than the
     * single-sender adapter.
     */
    fun toPraisedSenders(json: String?): List<SenderItemResponse>? = json?.let { sendersAdapter.fromJson(it) }

    fun fromPraisedSenders(senders: List<SenderItemResponse>?): String? = senders?.let { sendersAdapter.toJson(it) }

    /**
     * The adapters live here, once per class, and are shared by every instance; the static members
     * serve Java callers without an instance.
     */
    companion object {
        /**
         * The base Moshi has no Kotlin reflection factory; every adapter below except the
         * widget-settings ones comes from it.
         */
        private val moshi = Moshi.Builder().build()
        private val likeCountAdapter = moshi.adapter(LikeCountResponse::class.java)
        private val senderAdapter = moshi.adapter(SenderItemResponse::class.java)
        private val permissionsAdapter = moshi.adapter(PermissionsResponse::class.java)
        private val imageUrlsAdapter = moshi.adapter(ImageUrls::class.java)
        /**
         * List element types are spelled out with Types.newParameterizedType, since a Kotlin List
         * class literal loses its element type at run time.
         */
        private val categoriesAdapter = moshi.adapter<List<Category>>(
            Types.newParameterizedType(List::class.java, Category::class.java)
        )
        private val appNavigationAdapter = moshi.adapter<List<AppNavigation>>(
            Types.newParameterizedType(List::class.java, AppNavigation::class.java)
        )
        private val topAppsAdapter = moshi.adapter<List<AppResponse>>(
            Types.newParameterizedType(List::class.java, AppResponse::class.java)
        )
        /**
         * Only widget settings use this Moshi. KotlinJsonAdapterFactory is added last, so the
         * built-in adapters are tried first and reflection covers the rest. The adapter is picked
         * by the settings' runtime class, so a subclass writes its own properties.
         */
        private val widgetSettingsMoshi = Moshi.Builder().addLast(KotlinJsonAdapterFactory()).build()
        private val manifestAdapter = moshi.adapter<Map<String, Any?>>(
            Types.newParameterizedType(Map::class.java, String::class.java, Any::class.java)
        )
        private val linkPreviewsAdapter = moshi.adapter<List<LinkPreviewResponse>>(
            Types.newParameterizedType(List::class.java, LinkPreviewResponse::class.java)
        )
        private val videoPreviewsAdapter = moshi.adapter<List<VideoPreviewResponse>>(
            Types.newParameterizedType(List::class.java, VideoPreviewResponse::class.java)
        )
        private val sendersAdapter = moshi.adapter<List<SenderItemResponse>>(
            Types.newParameterizedType(List::class.java, SenderItemResponse::class.java)
        )
        private val translationsAdapter = moshi.adapter<List<BlogArticleTranslationResponse>>(
            Types.newParameterizedType(List::class.java, BlogArticleTranslationResponse::class.java)
        )

        /**
         * Backs parseMap and fromMap. The LinkedHashMap copy in parseMap keeps the parsed map's
         * iteration order.
         */
        private val stringMapAdapter = moshi.adapter<Map<String, String>>(
            Types.newParameterizedType(Map::class.java, String::class.java, String::class.java)
        )

        /** A contact's custom properties, stored as a JSON object; NULL stays null. */
        @JvmStatic
        fun parseMap(json: String?): LinkedHashMap<String, String>? =
            json?.let { stringMapAdapter.fromJson(it)?.let(::LinkedHashMap) }

        /** An upload state stored by its name; NULL stays null. */
        @JvmStatic
        fun parseUploadState(name: String?): UploadState? = name?.let { UploadState.valueOf(it) }

        /** Stored by constant name; NULL stays null. */
        @JvmStatic
        fun toMembershipStatus(name: String?): MembershipStatus? = name?.let { MembershipStatus.valueOf(it) }

        /**
         * valueOf throws IllegalArgumentException for a stored name that matches no constant, so
         * renaming a constant breaks rows written under the old name.
         */
        @JvmStatic
        fun toCommunityLocalType(name: String?): CommunityLocalType? = name?.let { CommunityLocalType.valueOf(it) }

        /**
         * Writes the name that parseUploadState reads back with valueOf; the ordinal is never
         * stored.
         */
        @JvmStatic
        fun fromUploadState(state: UploadState?): String? = state?.name

        /**
         * A null map stays null. An empty map is written as {} and parses back as an empty map,
         * not null.
         */
        @JvmStatic
        fun fromMap(map: Map<String, String>?): String? = map?.let { stringMapAdapter.toJson(it) }

        /**
         * Backs the channel admin ids and, through toStringList, the page followTargets column
         * that pageFrom reads.
         */
        private val stringListAdapter = moshi.adapter<List<String>>(
            Types.newParameterizedType(List::class.java, String::class.java)
        )

        /** A channel's admin ids, stored as a JSON array; NULL stays null. */
        @JvmStatic
        fun fromStringList(list: List<String>?): String? = list?.let { stringListAdapter.toJson(it) }

        /**
         * An empty JSON array gives an empty list, distinct from the null that a NULL column
         * gives.
         */
        @JvmStatic
        fun toStringList(json: String?): List<String>? = json?.let { stringListAdapter.fromJson(it) }

        /** A channel's type, stored by constant name; NULL stays null. */
        @JvmStatic
        fun toChannelType(name: String?): ChannelType? = name?.let { ChannelType.valueOf(it) }
    }
}
