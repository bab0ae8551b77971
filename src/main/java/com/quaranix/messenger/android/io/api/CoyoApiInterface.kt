package com.quaranix.messenger.android.io.api

import com.quaranix.messenger.android.io.model.receive.ChannelResponse
import com.quaranix.messenger.android.io.model.receive.ContactResponse
import com.quaranix.messenger.android.io.model.receive.ContentResponse
import com.quaranix.messenger.android.io.model.receive.EventsParticipantsResponse
import com.quaranix.messenger.android.io.model.receive.ImagesPreviewStatusResponse
import com.quaranix.messenger.android.io.model.receive.LikeCountResponse
import com.quaranix.messenger.android.io.persistence.data.Subscription
import com.quaranix.messenger.android.io.model.receive.EventPageResponse
import com.quaranix.messenger.android.io.model.receive.EventResponse
import com.quaranix.messenger.android.io.model.receive.ExternalFileResponse
import com.quaranix.messenger.android.io.model.receive.FeaturedPostResponse
import com.quaranix.messenger.android.io.model.receive.LatestBlogArticleResponse
import com.quaranix.messenger.android.io.model.receive.TrendingArticleResponse
import com.quaranix.messenger.android.io.model.receive.TimeOffBalanceResponse
import app.timeline.tracking.LaunchpadResponse
import com.quaranix.messenger.android.io.model.receive.LanguagesResponse
import com.quaranix.messenger.android.io.model.receive.NotificationResponse
import com.quaranix.messenger.android.io.model.receive.TermsResponse
import com.quaranix.messenger.android.io.model.receive.TranslationResponse
import com.quaranix.messenger.android.io.model.receive.UserResponse
import com.quaranix.messenger.android.io.model.send.EventStatusRequest
import com.quaranix.messenger.android.io.model.send.RegisterDeviceRequest
import com.quaranix.messenger.android.io.model.send.TimeTrackingRequest
import com.quaranix.messenger.android.io.model.send.AnalyticsSendRequest
import com.quaranix.messenger.android.io.model.send.UserLanguageRequest
import io.reactivex.Flowable
import io.reactivex.Single
import model.ChannelRead
import okhttp3.RequestBody
import okhttp3.ResponseBody
import com.quaranix.messenger.android.io.model.receive.SearchResultResponse
import com.quaranix.messenger.android.io.model.receive.WikiArticleResponse
import retrofit2.Call
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.Url

/**
 * The signed-in user's calls. The first path segment is the API context; the host and context
 * are set by the client's interceptors.
 */
interface CoyoApiInterface {

    /** Server translation overrides, from a path the caller builds. */
    @GET
    fun getTranslations(@Url url: String): Flowable<Response<List<TranslationResponse>>>

    @GET("web/users/me")
    suspend fun me(): Response<com.quaranix.messenger.android.io.model.receive.ContactResponse>

    @GET("web/terms")
    fun terms(): Single<TermsResponse>

    /** The signed-in user accepts the terms; from then on users/me reads termsAcceptance "ACCEPTED" (204). */
    @POST("web/terms/acceptance")
    suspend fun acceptTerms(): Response<Void>

    @POST("web/users/{userId}/devices")
    fun registerDevice(@Path("userId") userId: String, @Body request: RegisterDeviceRequest): Single<Response<ResponseBody>>

    @POST("web/users/{userId}/devices")
    suspend fun registerDeviceAsync(@Path("userId") userId: String, @Body request: RegisterDeviceRequest): Response<ResponseBody>

    /** Succeeds when the user may post to the timeline of this event, page or workspace. */
    @GET("web/{senderType}/{senderId}/permissions/timeline-items")
    suspend fun getTimelineItemPermission(@Path("senderType") senderType: String, @Path("senderId") senderId: String): Response<Void>

    /** Changes part of a profile: "email", "profile/fields", or a new "avatar" or "cover". */
    @POST("web/users/{userId}/{field}")
    fun updateUserByPost(
        @Path("userId") userId: String,
        @Path(value = "field", encoded = true) field: String,
        @Body body: Map<String, @JvmSuppressWildcards Any?>,
    ): Single<Response<Void>>

    /** Removes the "avatar" or the "cover" image. */
    @DELETE("web/users/{userId}/{imageType}")
    fun deleteAvatarOrCover(@Path("userId") userId: String, @Path("imageType") imageType: String): Single<Response<Void>>

    /** Changes a part of the profile that is replaced whole: "name" (firstName, lastName). */
    @PUT("web/users/{userId}/{field}")
    fun updateUserByPut(
        @Path("userId") userId: String,
        @Path(value = "field", encoded = true) field: String,
        @Body body: Map<String, @JvmSuppressWildcards Any?>,
    ): Single<Response<ContactResponse>>

    /** Starts following, e.g. a colleague (type "user"). */
    @POST("web/users/{userId}/subscriptions")
    suspend fun addSubscription(@Path("userId") userId: String, @Body subscription: Subscription): Response<Subscription>

    /** Stops following a colleague. */
    @DELETE("web/users/{userId}/subscriptions/{targetId}")
    suspend fun deleteSubscription(@Path("userId") userId: String, @Path("targetId") targetId: String): Response<Void>

    /** Starts a plugin instance; the reply is the plugin's own JSON. */
    @POST("web/plugins/{pluginId}/init")
    suspend fun initPlugin(
        @Path("pluginId") pluginId: String,
        @Header("X-Plugin-Iss") iss: String,
        @Header("X-Plugin-Jti") jti: String?,
        @Body parameters: RequestBody,
    ): Response<ResponseBody>

    @GET("web/external-files/{fileId}")
    suspend fun getExternalFileMetadata(@Path("fileId") fileId: String): Response<ExternalFileResponse>

    /** The content languages the server offers. */
    @GET("web/languages")
    suspend fun getLanguages(): Response<List<LanguagesResponse>>

    @PUT("web/users/{userId}/language")
    suspend fun updateUsersLanguage(@Path("userId") userId: String, @Body request: UserLanguageRequest): Response<Void>

    /** Tells the server which channels were read, several at once. */
    @POST("web/message-channels/reads")
    fun sendChannelReads(@Body reads: List<ChannelRead>): Flowable<Response<Void>>

    /** [senderId] likes the target; the reply is the target's new like count. */
    @POST("web/like-targets/{targetType}/{targetId}/likes/{senderId}")
    suspend fun like(@Path("targetType") targetType: String, @Path("targetId") targetId: String, @Path("senderId") senderId: String): Response<LikeCountResponse>

    /** [senderId] no longer likes the target. */
    @DELETE("web/like-targets/{targetType}/{targetId}/likes/{senderId}")
    suspend fun unlike(@Path("targetType") targetType: String, @Path("targetId") targetId: String, @Path("senderId") senderId: String): Response<LikeCountResponse>

    /** A target's like count; likedBySender when one of [senderIds] likes it. */
    @GET("web/like-targets/{targetType}/{targetId}/likes")
    suspend fun getLikes(
        @Path("targetType") targetType: String,
        @Path("targetId") targetId: String,
        @Query("senderId") senderIds: List<String>,
    ): Response<LikeCountResponse>

    /** Marks one channel read up to [readUntil] (epoch ms). */
    @POST("web/message-channels/{channelId}/read")
    fun markChannelRead(@Path("channelId") channelId: String, @Query("readUntil") readUntil: Long): Single<Response<Void>>

    /**
     * The user's channels, at most [size], by [filter]; with start/end ids only the channels whose
     * updatedId lies in that range.
     */
    @GET("web/message-channels")
    suspend fun getChannels(
        @Query("before") before: String?,
        @Query("size") size: Int,
        @Query("filter") filter: String?,
        @Query("withMembers") withMembers: Boolean,
        @Query("startId") startId: Long?,
        @Query("endId") endId: Long?,
    ): Response<List<ChannelResponse>>

    /** Whether the previews of a message's images are ready. */
    @GET("web/message-channels/{channelId}/messages/{messageId}/preview-status")
    fun getImagesPreviewStatus(@Path("channelId") channelId: String, @Path("messageId") messageId: String): Single<Response<ImagesPreviewStatusResponse>>

    /** The tenant's profile schema: its sections and their fields. */
    @GET("web/profile/sections")
    suspend fun getProfileSections(): Response<List<com.quaranix.messenger.android.io.model.receive.SectionResponse>>

    /** The user's token for the survey dashboard ({"token": ...}; the code names no path, this is a plain one). */
    @GET("web/surveys/token")
    suspend fun getSurveyToken(): Response<Map<String, Any?>>

    /** The user's global permissions (CREATE_COMMUNITY, LIKE, ...). */
    @GET("web/users/{userId}/permissions")
    suspend fun getGlobalPermissions(@Path("userId") userId: String): Response<List<String>>

    /** One page of the colleagues matching a term (kudos recipients). */
    @GET("web/users")
    suspend fun searchUsers(@Query("term") term: String, @Query("page") page: Int, @Query("size") size: Int): Response<List<UserResponse>>

    /** Posts a timeline item (a kudos is one); answers it as stored. */
    @POST("web/timeline-items")
    suspend fun postTimelineItem(@Body item: Map<String, @JvmSuppressWildcards Any?>): Response<Map<String, Any?>>

    /** One page of the user's notifications, newest first. */
    @GET("web/notifications")
    suspend fun getNotifications(@Query("page") page: Int, @Query("size") size: Int): Response<List<NotificationResponse>>

    @GET("web/notifications/{id}")
    suspend fun getNotification(@Path("id") id: String): Response<NotificationResponse>

    /** Home dashboard: the featured posts. */
    @GET("web/featured-posts")
    suspend fun getFeaturedPosts(): Response<List<FeaturedPostResponse>>

    /** Home dashboard: the launchpad's categories with their links. */
    @GET("web/launchpad")
    suspend fun getLaunchpad(): Response<List<LaunchpadResponse>>

    /** Home dashboard: the most recently published blog articles. */
    @GET("web/blog-articles/latest")
    suspend fun getLatestBlogArticles(): Response<List<LatestBlogArticleResponse>>

    /** Home dashboard: the blog articles read most lately. */
    @GET("web/blog-articles/trending")
    suspend fun getTrendingBlogArticles(): Response<List<TrendingArticleResponse>>

    /** Home dashboard, time off: whether an HR system is connected, the user's absences, the paid-leave balance. */
    @GET("web/time-off/integration")
    suspend fun getHrIntegration(): Response<TimeOffBalanceResponse.HrIntegration>

    @GET("web/time-off/absences")
    suspend fun getAbsences(): Response<List<TimeOffBalanceResponse.Absence>>

    @GET("web/time-off/balance")
    suspend fun getTimeOffBalance(): Response<TimeOffBalanceResponse>

    /** One event by id or slug, with the signed-in user's answer. */
    @GET("web/events/{idOrSlug}")
    suspend fun getEventDetails(@Path("idOrSlug") idOrSlug: String?): Response<EventResponse>

    /** Stores the signed-in user's answer to an event. */
    @PUT("web/events/{eventId}/status")
    suspend fun updateEventStatus(@Path("eventId") eventId: String, @Body request: EventStatusRequest): Response<Void>

    /** A page of an event's participants; [filters] comes URL-encoded. */
    @GET("web/events/{senderId}/participants")
    suspend fun getEventParticipants(
        @Path("senderId") senderId: String,
        @Query("sort") sort: String,
        @Query("orderBy") orderBy: String,
        @Query("page") page: Int?,
        @Query("size") size: Int?,
        @Query("term") term: String?,
        @Query(value = "filters", encoded = true) filters: String,
    ): Response<ContentResponse<EventsParticipantsResponse>>

    /** A page of the events from [eventAfter] on that match [targetStatus] (a query string of its own). */
    @GET("web/events")
    suspend fun fetchEventPage(
        @Query("page") page: Int,
        @Query("filters") targetStatus: String?,
        @Query("size") pageSize: Int,
        @Query("from") eventAfter: String,
    ): Response<EventPageResponse>

    /** Reports a timeline item to the moderators with the user's reason; the server answers 201 once stored. */
    @POST("web/timeline-items/{id}/reports")
    suspend fun reportTimelineItem(@Path("id") id: String, @Body report: Map<String, String>): Response<Void>

    /** Reports a comment to the moderators with the user's reason; the server answers 201 once stored. */
    @POST("web/comments/{id}/reports")
    suspend fun reportComment(@Path("id") id: String, @Body report: Map<String, String>): Response<Void>

    /** The launchpad screen's header. */
    @GET("web/launchpad/header")
    suspend fun getLaunchpadHeader(): Response<Map<String, @JvmSuppressWildcards Any?>>

    /** A user's report or block request of a colleague ("userId") with its message; the server answers 201 once stored. */
    @POST("web/reports")
    suspend fun sendReport(@Body report: Map<String, String>): Response<Void>

    /** A community by id or slug, with the user's membershipStatus and the memberCount. */
    @GET("web/communities/{idOrSlug}")
    suspend fun getCommunity(@Path("idOrSlug") idOrSlug: String): Response<Map<String, @JvmSuppressWildcards Any?>>

    /** The communities of a list type (ALL, INVITATIONS, JOINED) for the user. */
    @GET("web/communities")
    suspend fun getCommunities(@Query("type") type: String): Response<List<Map<String, @JvmSuppressWildcards Any?>>>

    /** Joins a public community (or one the user is invited to); answers the community. */
    @POST("web/communities/{id}/members")
    suspend fun joinCommunity(@Path("id") id: String): Response<Map<String, @JvmSuppressWildcards Any?>>

    /** Asks the admins of a private community for membership; answers the community. */
    @POST("web/communities/{id}/membership-requests")
    suspend fun requestCommunityMembership(@Path("id") id: String): Response<Map<String, @JvmSuppressWildcards Any?>>

    /** The apps the home screen shows as feed tabs, in order. */
    @GET("web/homepage/apps")
    suspend fun getHomepageApps(): Response<List<com.quaranix.messenger.android.io.model.receive.AppResponse>>

    /** The story feeds, as apps. */
    @GET("web/stories/apps")
    suspend fun getStoryApps(): Response<List<com.quaranix.messenger.android.io.model.receive.AppResponse>>

    /** The apps of the sender the app [appId] belongs to (all apps when null). */
    @GET("web/apps")
    suspend fun getApps(@Query("appId") appId: String?): Response<List<com.quaranix.messenger.android.io.model.receive.AppResponse>>

    /** Posts a timeline item (sender, recipient groups, text, attachments, link previews); answers the item as stored. */
    @POST("web/timeline-items")
    suspend fun submitTimelineItem(@Body item: Map<String, @JvmSuppressWildcards Any?>): Response<com.quaranix.messenger.android.io.model.receive.TimelineItemResponse>

    /** One wiki article of an app ([appKey] "wiki"), with the permissions named in [permissions]. */
    @GET("web/senders/{senderId}/apps/{appKey}/{appId}/articles/{articleId}")
    suspend fun getWikiArticleDetails(
        @Path("appKey") appKey: String,
        @Path("senderId") senderId: String,
        @Path("articleId") articleId: String,
        @Path("appId") appId: String,
        @Query("_permissions") permissions: String,
    ): Response<WikiArticleResponse>

    /** One page of a parent's wiki articles (the top ones when [parentId] is null); older servers answer 404. */
    @GET("web/senders/{senderId}/apps/wiki/{appId}/articles/paged")
    fun getWikiArticlePage(
        @Path("senderId") senderId: String,
        @Path("appId") appId: String,
        @Query("parentId") parentId: String?,
        @Query("page") page: Int,
    ): Call<ContentResponse<WikiArticleResponse>>

    /** All of a parent's wiki articles at once. */
    @GET("web/senders/{senderId}/apps/wiki/{appId}/articles")
    fun getWikiArticles(
        @Path("senderId") senderId: String,
        @Path("appId") appId: String,
        @Query("parentId") parentId: String?,
        @Query("_permissions") permissions: String,
    ): Call<List<WikiArticleResponse>>

    /** One page of the search results for [term]; [type] is a filter with its own "type=" prefix. */
    @GET("web/search")
    fun searchContent(
        @Query("page") page: Int = 0,
        @Query("term") term: String,
        @Query("filters") type: String,
    ): Call<ContentResponse<SearchResultResponse>>

    /** Uploads the app's tracked foreground sessions; the server answers 204 once stored. */
    @POST("web/analytics/time-tracking")
    suspend fun trackTime(@Body sessions: List<@JvmSuppressWildcards TimeTrackingRequest>): Response<Void>

    /**
     * Uploads the stored analytics events (the feed's reached items); the server answers 204 once
     * stored. The app names no path for them: this plain one beside time tracking is the stand-in's too.
     */
    @POST("web/analytics/events")
    suspend fun trackAnalyticsEvents(@Body events: List<@JvmSuppressWildcards AnalyticsSendRequest>): Response<Void>

    /** The preview formats the server renders, by content type. */
    @GET("web/file-previews/formats")
    suspend fun getPreviewFormats(): Response<Map<String, @JvmSuppressWildcards List<String>>>

    /** Creates a channel ({type, memberIds}, the user being a member); a SINGLE one already there comes back as it is. */
    @POST("web/message-channels")
    fun createChannel(@Body request: Map<String, @JvmSuppressWildcards Any?>): Single<ChannelResponse>

    /** One channel with its members. */
    @GET("web/message-channels/{channelId}")
    fun getChannel(@Path("channelId") channelId: String): retrofit2.Call<ChannelResponse>

    /** Renames a group channel ({name}); the channel comes back. */
    @PUT("web/message-channels/{channelId}/name")
    fun updateChannelName(@Path("channelId") channelId: String, @Body request: Map<String, @JvmSuppressWildcards Any?>): Single<ChannelResponse>

    /** Sets a group channel's members ({type, name, memberIds}, the user staying a member); the channel comes back. */
    @PUT("web/message-channels/{channelId}")
    fun updateChannel(@Path("channelId") channelId: String, @Body request: Map<String, @JvmSuppressWildcards Any?>): retrofit2.Call<ChannelResponse>

    /** One page of news, newest first: the published news of the app [appId], or with [perApp] false the user's personal feed. */
    @GET("web/news")
    suspend fun getNews(
        @Query("perApp") perApp: Boolean,
        @Query("appId") appId: String?,
        @Query("page") page: Int,
        @Query("size") size: Int,
    ): Response<List<com.quaranix.messenger.android.io.model.receive.NewsArticleResponse>>

    /** Hides a timeline item from the user's timelines; 404 when the server knows no such item. */
    @POST("web/timeline-items/{id}/hide")
    suspend fun hideTimelineItem(@Path("id") id: String): Response<Void>

    /** Marks a timeline item read for the user; 404 when the server knows no such item. */
    @POST("web/timeline-items/{id}/read")
    suspend fun markTimelineItemRead(@Path("id") id: String): Response<Void>

    /** The files sent in a channel the user is a member of; 404 for any other channel. */
    @GET("web/message-channels/{channelId}/attachments")
    suspend fun getChannelAttachments(@Path("channelId") channelId: String): Response<List<com.quaranix.messenger.android.io.model.receive.AttachmentResponse>>

    /** A colleague's profile, by id or slug. */
    @GET("web/users/{idOrSlug}")
    suspend fun getUser(@Path("idOrSlug") idOrSlug: String): Response<ContactResponse>

    /** The categories the search can be narrowed to ([type]: workspace-categories or page-categories). */
    @GET("web/{type}")
    suspend fun getSearchCategories(@Path("type") type: String): Response<List<Map<String, @JvmSuppressWildcards Any?>>>

    // --- comments
    /** Posts a comment ([targetId], [targetType] as the server names it, message) on an item or, as a reply, on a comment; answers the comment as stored, 403 while the target's comments are frozen. */
    @POST("web/comments")
    suspend fun postComment(@Body comment: Map<String, @JvmSuppressWildcards Any?>): Response<com.quaranix.messenger.android.io.model.receive.CommentResponse>
    /** A page by id, with whether the user follows it; 404 when the server knows no such page. */
    @GET("web/pages/{id}")
    suspend fun getPage(@Path("id") id: String): Response<com.quaranix.messenger.android.io.model.receive.PageItemResponse>

    /** [size] pages after the first [offset], by name: all of them, or with [subscribed] only those the user follows. */
    @GET("web/pages")
    suspend fun getPages(
        @Query("subscribed") subscribed: Boolean,
        @Query("offset") offset: Int,
        @Query("size") size: Int,
    ): Response<List<com.quaranix.messenger.android.io.model.receive.PageItemResponse>>

    /** The landing page [id] as the widget layout [layout] shows it in [slot]; 404 when the server knows no such page. */
    @GET("web/landing-pages/{id}")
    suspend fun getLandingPage(
        @Path("id") id: String,
        @Query("layout") layout: String,
        @Query("slot") slot: String,
    ): Response<Map<String, @JvmSuppressWildcards Any?>>

    /** The file [fileId] of a documents app of [senderId], with what its details screen shows; 404 for an unknown file. */
    @GET("web/senders/{senderId}/documents/{fileId}")
    suspend fun getFileDetails(
        @Path("senderId") senderId: String,
        @Path("fileId") fileId: String,
    ): Response<Map<String, @JvmSuppressWildcards Any?>>

    /** Deletes the comment [id]; 404 for an unknown one, 403 for another user's. */
    @DELETE("web/comments/{id}")
    suspend fun deleteComment(@Path("id") id: String): Response<Unit>

    /** [size] comments on the targets [targetIds], newest first, from [offset] on. */
    @GET("web/comments")
    suspend fun getComments(
        @Query("targetIds") targetIds: List<String>,
        @Query("offset") offset: Int,
        @Query("size") size: Int,
    ): Response<List<com.quaranix.messenger.android.io.model.receive.CommentResponse>>
    /** Turns the option [optionId] of the widget [widgetId] on or off (body: enabled); 404 for a widget the server does not know. */
    @PUT("web/widgets/{widgetId}/options/{optionId}")
    suspend fun toggleWidgetOption(
        @Path("widgetId") widgetId: String,
        @Path("optionId") optionId: String,
        @Body body: Map<String, @JvmSuppressWildcards Any?>,
    ): Response<Void>

    /** The timeline of [senderId] as the feed [type] shows it, newest first. */
    @GET("web/timeline-items")
    suspend fun getTimelineItems(@Query("senderId") senderId: String, @Query("type") type: String): Response<com.quaranix.messenger.android.io.model.receive.TimelineItemsPage>

    /** One timeline item; 404 when the server knows no such item. */
    @GET("web/timeline-items/{id}")
    suspend fun getTimelineItem(@Path("id") id: String): Response<com.quaranix.messenger.android.io.model.receive.TimelineItemResponse>

    /** Marks the user's personal timeline seen up to now. */
    @POST("web/timeline-items/seen")
    suspend fun markTimelineSeen(): Response<Void>
    /** Sends [file] as the message [id] of [channelId] ([type]: IMAGE, FILE or VOICE); 404 for a channel the user is not in. */
    @retrofit2.http.Multipart
    @POST("web/message-channels/{channelId}/messages")
    suspend fun sendChannelFile(
        @Path("channelId") channelId: String,
        @retrofit2.http.Part("id") id: RequestBody,
        @retrofit2.http.Part("type") type: RequestBody,
        @retrofit2.http.Part file: okhttp3.MultipartBody.Part,
    ): Response<Void>
    /** Who likes the target: one entry per liker (id, created); 404 for a target nobody has liked. */
    @GET("web/like-targets/{targetType}/{targetId}/likers")
    suspend fun getLikers(
        @Path("targetType") targetType: String,
        @Path("targetId") targetId: String,
    ): Response<List<Map<String, @JvmSuppressWildcards Any?>>>
    /** The reactions the server offers (type, fallback emoji, active). */
    @GET("web/social-reactions")
    suspend fun getSocialReactions(): Response<List<com.quaranix.messenger.android.io.model.receive.SocialReaction>>
    /** Deletes the user's message [messageId] (the server's id) of [channelId]; 404 for one the server does not know, 403 for another's. The code names no path for this: a plain REST path, the same in the backend stand-in. */
    @retrofit2.http.DELETE("web/message-channels/{channelId}/messages/{messageId}")
    suspend fun deleteChannelMessage(@Path("channelId") channelId: String, @Path("messageId") messageId: String): Response<Void>
    /** Sends a text message ({id: the app's id, message}) to [channelId]; the stored message comes back, 404 for a channel the user is not in. */
    @POST("web/message-channels/{channelId}/messages")
    suspend fun sendChannelMessage(
        @Path("channelId") channelId: String,
        @Body message: Map<String, @JvmSuppressWildcards Any?>,
    ): Response<com.quaranix.messenger.android.io.model.receive.MessageResponse>

    /** A page of the timeline of [senderId] as the feed [type] shows it ([senderType] "personal" or "sender"), newest first, from its [offset]th item. */
    @GET("web/timeline-items")
    suspend fun getTimelineItemsPage(@Query("senderId") senderId: String, @Query("type") type: String, @Query("senderType") senderType: String, @Query("offset") offset: Int): Response<com.quaranix.messenger.android.io.model.receive.TimelineItemsPage>

    /** Deletes a timeline item; 404 when the server knows no such item, 403 when the caller is not its author. */
    @DELETE("web/timeline-items/{id}")
    suspend fun deleteTimelineItem(@Path("id") id: String): Response<Void>
    /** The hero teasers of the landing page [id] (topic: topTeaser, teasers, each with its url); 404 when it has none. */
    @GET("web/landing-pages/{id}/hero-teasers")
    suspend fun getHeroTeasers(@Path("id") id: String): Response<Map<String, @JvmSuppressWildcards Any?>>

    /** One sender (user, page or community); 404 when the server knows no such sender. */
    @GET("web/senders/{senderId}")
    suspend fun getSender(@Path("senderId") senderId: String): Response<com.quaranix.messenger.android.io.model.receive.SenderItemResponse>

    /** Sends the value chosen for the option [optionId] of the widget [widgetId] (body: value); 404 for an unknown widget. */
    @PUT("web/widgets/{widgetId}/options/{optionId}/value")
    suspend fun submitWidgetOption(
        @Path("widgetId") widgetId: String,
        @Path("optionId") optionId: String,
        @Body body: Map<String, @JvmSuppressWildcards Any?>,
    ): Response<Void>

    /** One blog article (id, appId, senderId, title, teaser, senderName, publishDate, imageUrl, likeCount); 404 for an unknown one. */
    @GET("web/blog-articles/{id}")
    suspend fun getBlogArticle(@Path("id") id: String): Response<Map<String, @JvmSuppressWildcards Any?>>

    /** Marks the wiki article [id] read for the user; 404 when the server knows no such article. */
    @POST("web/wiki-articles/{id}/read")
    suspend fun markWikiArticleRead(@Path("id") id: String): Response<Void>

    /** The share [id] is no longer marked relevant; 404 when the server knows no such relevant share. */
    @DELETE("web/shares/{id}/relevant")
    suspend fun unmarkRelevantShare(@Path("id") id: String): Response<Void>
    /** Mutes or unmutes [channelId] for the user ({muted}); the channel comes back, 404 for a channel the user is not in. */
    @PUT("web/message-channels/{channelId}/muted")
    fun setChannelMuted(@Path("channelId") channelId: String, @Body muted: Map<String, @JvmSuppressWildcards Any?>): Single<ChannelResponse>

    /** Archives [channelId] for the user (its chat leaves the user's list); 404 for a channel the user is not in. */
    @POST("web/message-channels/{channelId}/archive")
    fun archiveChannel(@Path("channelId") channelId: String): io.reactivex.Completable
    /** Takes the user [userId] out of the group [channelId] (it leaves the user's list); 404 for a channel the user is not in. */
    @retrofit2.http.DELETE("web/message-channels/{channelId}/members/{userId}")
    fun leaveChannel(@Path("channelId") channelId: String, @Path("userId") userId: String): io.reactivex.Completable
    /** Deletes the group [channelId] for all its members; 404 for a channel the user is not in. */
    @retrofit2.http.DELETE("web/message-channels/{channelId}")
    fun deleteChannel(@Path("channelId") channelId: String): io.reactivex.Completable
    /** Stores [file] on the server; the answer holds the stored file's id (201). */
    @retrofit2.http.Multipart
    @POST("web/files")
    suspend fun uploadFile(@retrofit2.http.Part file: okhttp3.MultipartBody.Part): Response<Map<String, @JvmSuppressWildcards Any?>>
    /** The preview of the page at [url] (title, description, domain, ...); 404 when the server cannot preview it. */
    @GET("web/link-preview")
    suspend fun getLinkPreview(@Query("url") url: String): Response<com.quaranix.messenger.android.io.model.LinkPreviewResponse>

    /** The comment [id]'s message becomes the one given; answers the comment as stored, 404 for an unknown one, 403 for another user's. */
    @PUT("web/comments/{id}")
    suspend fun updateComment(@Path("id") id: String, @Body comment: Map<String, @JvmSuppressWildcards Any?>): Response<com.quaranix.messenger.android.io.model.receive.CommentResponse>

    /** Page [page] ([pageSize] each) of the files and subfolders of the documents folder [folderId] of [senderId]: content and whether it is the last page. */
    @GET("web/senders/{senderId}/documents/{folderId}/files")
    suspend fun getFolderFiles(
        @Path("senderId") senderId: String,
        @Path("folderId") folderId: String,
        @Query("page") page: Int,
        @Query("pageSize") pageSize: Int,
    ): Response<Map<String, @JvmSuppressWildcards Any?>>
    /** Page [page] (20 each) of the user's saved bookmarks: content and whether it is the last page. */
    @GET("web/bookmarks")
    suspend fun getBookmarks(@Query("page") page: Int): Response<Map<String, @JvmSuppressWildcards Any?>>

    /** Saves the bookmark of [targetType]/[targetId] for the user; the bookmark comes back (201). */
    @POST("web/bookmarks/{targetType}/{targetId}")
    suspend fun addBookmark(@Path("targetType") targetType: String, @Path("targetId") targetId: String): Response<Map<String, @JvmSuppressWildcards Any?>>

    /** Removes the user's bookmark of [targetType]/[targetId] (204; 404 when it was not saved). */
    @DELETE("web/bookmarks/{targetType}/{targetId}")
    suspend fun removeBookmark(@Path("targetType") targetType: String, @Path("targetId") targetId: String): Response<Void>

    /** A subfolder ({name}) made in the documents folder [folderId] of [senderId]; the new folder comes back (201). */
    @POST("web/senders/{senderId}/documents/{folderId}/folders")
    suspend fun createDocumentsFolder(
        @Path("senderId") senderId: String,
        @Path("folderId") folderId: String,
        @Body body: Map<String, @JvmSuppressWildcards Any?>,
    ): Response<Map<String, @JvmSuppressWildcards Any?>>

    /** The [file] (multipart part "file", with its name) stored in the documents folder [folderId] of [senderId]; the new file comes back (201). */
    @retrofit2.http.Multipart
    @POST("web/senders/{senderId}/documents/{folderId}/files")
    suspend fun uploadDocument(
        @Path("senderId") senderId: String,
        @Path("folderId") folderId: String,
        @retrofit2.http.Part file: okhttp3.MultipartBody.Part,
    ): Response<Map<String, @JvmSuppressWildcards Any?>>

    /**
     * The widgets of [parentType] [parentId] (a wiki article) of the [appType] app [appId] of [senderId], up to [size],
     * in [language] (null: the article's own); [permissionToken] opens widgets of a sender the user reads through a share.
     */
    @GET("web/widgets")
    suspend fun getWidgets(
        @Query("appId") appId: String,
        @Query("senderId") senderId: String,
        @Query("permissionToken") permissionToken: String?,
        @Query("parentId") parentId: String,
        @Query("size") size: Int,
        @Query("appType") appType: String,
        @Query("parentType") parentType: String,
        @Query("language") language: String?,
    ): Response<List<Map<String, @JvmSuppressWildcards Any?>>>

    /** The colleagues who joined lately, for the colleagues tab's strip (a plain path: the code names none). */
    @GET("web/users/new-colleagues")
    suspend fun getNewColleagues(): Response<List<com.quaranix.messenger.android.io.model.receive.NewColleagueResponse>>
}
