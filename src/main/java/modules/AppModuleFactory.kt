package modules

import android.content.Context
import android.content.SharedPreferences
import android.content.res.Resources
import android.preference.PreferenceManager
import app.binding.delegates.AnalyticsParams
import app.core.TextHolder
import app.core.Uniqizer
import app.core.UuidGenerator
import app.imageloading.TimberLogging
import app.messaging.MimeTypeGuesser
import app.network.FailedRequestPathInterceptor
import app.prefs.shared.SharedPrefsStorage
import app.storage.StorageCleanup
import com.quaranix.messenger.android.io.persistence.CoyoDatabase
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import com.quaranix.messenger.android.io.adapter.SocketAdapter
import com.quaranix.messenger.android.io.adapter.SocketEventAdapter
import com.quaranix.messenger.android.io.adapter.SocketItemTypeAdapter
import com.quaranix.messenger.android.io.adapter.SocketRouteAdapter
import com.quaranix.messenger.android.io.model.receive.WebSocketBaseResponse
import com.quaranix.messenger.android.io.model.receive.WebSocketChannelLeaveResponse
import com.quaranix.messenger.android.io.model.receive.WebSocketChannelStatusUpdatedResponse
import com.quaranix.messenger.android.io.model.receive.WebSocketChannelUpdatedResponse
import com.quaranix.messenger.android.io.model.receive.WebSocketMessageCreatedResponse
import com.quaranix.messenger.android.io.model.receive.WebSocketNotificationResponse
import com.quaranix.messenger.android.io.model.receive.WebSocketPreviewStatusResponse
import com.quaranix.messenger.android.io.model.receive.WebSocketResponse
import io.CrashProxy
import timber.log.Timber
import utils.IoUtils
import kotlin.coroutines.CoroutineContext

/**
 * The application module's bindings as the singleton component's switching provider calls them:
 * logging, the prefs and resources, the id generators, the storage cleanup and the cache directory.
 */
object AppModuleFactory {

    /** The logging helper over the app's log tree. */
    fun provideContext(module: AnalyticsParams, tree: Timber.Tree) = TimberLogging(tree)

    fun provideLogErrorInterceptor(module: AnalyticsParams, crashProxy: CrashProxy) = FailedRequestPathInterceptor(crashProxy)

    /** The app's Moshi; it reads the web login page's events and the socket's enums with their own adapters. */
    fun provideMoshi(module: AnalyticsParams): Moshi =
        Moshi.Builder().add(weblogin.WebLoginEvent::class.java, weblogin.WebLoginEventAdapter())
            .add(SocketEventAdapter()).add(SocketRouteAdapter()).add(SocketItemTypeAdapter()).build()

    /**
     * The socket frames' decoder over the app's Moshi. Eight of its event types have no generated
     * adapter in the build; Moshi's Kotlin factory reads them by reflection (it takes a generated
     * adapter where there is one).
     */
    internal fun provideSocketAdapter(moshi: Moshi): SocketAdapter = moshi.newBuilder().addLast(KotlinJsonAdapterFactory()).build().run {
        SocketAdapter(adapter(WebSocketBaseResponse::class.java), adapter(WebSocketMessageCreatedResponse::class.java),
            adapter(WebSocketChannelStatusUpdatedResponse::class.java), adapter(WebSocketChannelUpdatedResponse::class.java),
            adapter(WebSocketChannelLeaveResponse::class.java), adapter(WebSocketPreviewStatusResponse::class.java),
            adapter(WebSocketResponse.CommentWebSocketResponse.Created::class.java), adapter(WebSocketResponse.CommentWebSocketResponse.Updated::class.java),
            adapter(WebSocketResponse.CommentWebSocketResponse.Deleted::class.java), adapter(WebSocketResponse.CommentWebSocketResponse.Reported::class.java),
            adapter(WebSocketResponse.TimelineLikeWebSocketResponse.LikeResponse::class.java),
            adapter(WebSocketResponse.CommentLikeWebSocketResponse.LikeResponse::class.java),
            adapter(WebSocketResponse.TimelineLikeWebSocketResponse.UpdatedResponse::class.java),
            adapter(WebSocketResponse.TimelineLikeWebSocketResponse.ItemDeletedResponse::class.java),
            adapter(WebSocketResponse.TimelineLikeWebSocketResponse.ItemReportedResponse::class.java),
            adapter(WebSocketNotificationResponse::class.java), adapter(WebSocketResponse.TimelineLikeWebSocketResponse.ItemCreated::class.java),
            adapter(WebSocketResponse.FileLikeWebSocketResponse.LikeResponse::class.java))
    }

    fun provideDefaultSharedPreferences(module: ClickModule, context: Context): SharedPreferences =
        PreferenceManager.getDefaultSharedPreferences(context)

    fun provideSharedPrefsStorage(module: ClickModule, sharedPreferences: SharedPreferences, resources: Resources, moshi: Moshi) =
        SharedPrefsStorage(sharedPreferences, resources, moshi)

    fun provideResources(module: ClickModule, context: Context): Resources = context.resources

    fun provideIoUtils(module: ClickModule, context: Context) = IoUtils()

    /** The channel on screen; its text stays null while none is. */
    fun provideActiveChannel(module: ClickModule) = TextHolder()

    fun provideUniqueIdGenerator(module: ClickModule) = Uniqizer()

    fun provideUniqueIdGenerator2(module: ClickModule) = UuidGenerator()

    fun provideFileRepository(
        module: ClickModule,
        context: Context,
        ioUtils: IoUtils,
        sharedPrefsStorage: SharedPrefsStorage,
        database: CoyoDatabase,
        coroutineContext: CoroutineContext,
    ) = StorageCleanup(context, ioUtils, database, sharedPrefsStorage, coroutineContext)

    fun provideMimeTypeGuesser(module: ClickModule) = MimeTypeGuesser()

    fun provideFileSource(module: ClickModule, context: Context) = files.FileSource(context)

    fun provideImageConfig(module: ClickModule, context: Context) = ImageConfig(context)

    /** The app's activity lifecycle tracker; its arguments come in the tracker's own order. */
    fun provideSyncManager(
        module: ClickModule, webSocketServiceStarter: services.WebSocketServiceStarter, scheduler: io.reactivex.Scheduler,
        activeChannel: TextHolder, sessionProvider: app.messaging.SessionProvider,
        fileUploader: app.messaging.ServiceRepository, sharedPrefsStorage: SharedPrefsStorage,
        timeTrackingRepository: app.timetracking.TimeTrackingRepository, uniqueable: app.core.CommunityFlowQuery,
        mediaPlaybackServiceStarter: media.MediaPlaybackServiceStarter,
    ) = app.core.ActivityLifecycleTracker2(
        webSocketServiceStarter, scheduler, activeChannel, sessionProvider, fileUploader, sharedPrefsStorage,
        timeTrackingRepository, uniqueable, mediaPlaybackServiceStarter,
    )

    fun provideConnectivityMonitor(module: ClickModule, context: Context): android.net.ConnectivityManager =
        context.getSystemService(android.net.ConnectivityManager::class.java)

    fun provideCacheDirectory(module: ClickModule, context: Context, uniqueable: Any, attachmentRepository: Any): String =
        context.cacheDir.path

    /** The crash-report tree is not in the build yet: a debug tree is planted in its place. */
    fun provideLogTree(module: ClickModule, context: Context): Timber.Tree = Timber.DebugTree()
}
