/*
 * Builds the app's networking, threading, database and JSON objects, each from the dependencies
 * passed in. A base OkHttp client carries routing, logging and request-tracking interceptors and a
 * 20 MiB disk cache. The authenticated and onboarding clients are derived from it with newBuilder
 * and add header, auth and error interceptors on top. Thread pools become RxJava Schedulers
 * through Schedulers.from, and Schedulers become coroutine contexts through asCoroutineDispatcher,
 * which the syncers and repositories then receive. The Room database and the Retrofit APIs are
 * assembled from pieces made here: executors, the Moshi instance and an OkHttpClient.
 */
package app.di3

import android.content.Context
import android.content.SharedPreferences
import android.content.res.Resources
import android.util.Log

import androidx.room.Room

import auth.TokenRepositoryImpl
import app.storage.StorageCleanup

import com.quaranix.messenger.android.feature.onboard.weblogin.JavaScriptResponseScriptMessageAdapter
import com.quaranix.messenger.android.feature.onboard.weblogin.JsData
import com.quaranix.messenger.android.io.adapter.AttachmentStorageAdapter
import com.quaranix.messenger.android.io.adapter.NotificationTypeAdapter
import com.quaranix.messenger.android.io.adapter.PluginJsonAdapter
import com.quaranix.messenger.android.io.adapter.SocketEventAdapter
import com.quaranix.messenger.android.io.adapter.SocketItemTypeAdapter
import com.quaranix.messenger.android.io.adapter.SocketRouteAdapter
import com.quaranix.messenger.android.io.adapter.StringArrayListAdapter
import com.quaranix.messenger.android.io.adapter.StringBooleanMapAdapter
import com.quaranix.messenger.android.io.adapter.StringHashMapAdapter
import com.quaranix.messenger.android.io.adapter.TargetArrayListAdapter
import com.quaranix.messenger.android.io.adapter.TargetTypeEnumAdapter
import com.quaranix.messenger.android.io.adapter.TeaserMediaTypeJsonAdapter
import com.quaranix.messenger.android.io.api.CoyoApiInterface
import com.quaranix.messenger.android.io.api.OnboardApiInterface
import com.quaranix.messenger.android.io.model.receive.BlogArticleWidgetResponse
import com.quaranix.messenger.android.io.model.receive.BookmarkingWidgetResponse
import com.quaranix.messenger.android.io.model.receive.ButtonWidgetResponse
import com.quaranix.messenger.android.io.model.receive.CalloutWidgetResponse
import com.quaranix.messenger.android.io.model.receive.CodeWidgetResponse
import com.quaranix.messenger.android.io.model.receive.DividerWidgetResponse
import com.quaranix.messenger.android.io.model.receive.DownloadsWidgetResponse
import com.quaranix.messenger.android.io.model.receive.ErrorResponse
import com.quaranix.messenger.android.io.model.receive.HeadlineWidgetResponse
import com.quaranix.messenger.android.io.model.receive.IFrameWidgetResponse
import com.quaranix.messenger.android.io.model.receive.ImageWidgetResponse
import com.quaranix.messenger.android.io.model.receive.LatestBlogArticlesWidgetResponse
import com.quaranix.messenger.android.io.model.receive.LatestFilesWidgetResponse
import com.quaranix.messenger.android.io.model.receive.LatestWikiArticlesWidgetResponse
import com.quaranix.messenger.android.io.model.receive.MediaWidgetResponse
import com.quaranix.messenger.android.io.model.receive.PluginWidgetResponse
import com.quaranix.messenger.android.io.model.receive.PollWidgetResponse
import com.quaranix.messenger.android.io.model.receive.RTEWidgetResponse
import com.quaranix.messenger.android.io.model.receive.RecommendedBlogArticlesWidgetResponse
import com.quaranix.messenger.android.io.model.receive.SingleFileWidgetResponse
import com.quaranix.messenger.android.io.model.receive.TeaserWidgetResponse
import com.quaranix.messenger.android.io.model.receive.TextWidgetResponse
import com.quaranix.messenger.android.io.model.receive.UserProfileWidgetResponse
import com.quaranix.messenger.android.io.model.receive.VideoWidgetResponse
import com.quaranix.messenger.android.io.model.receive.WidgetResponse
import com.quaranix.messenger.android.io.model.receive.WikiArticleWidgetResponse
import com.quaranix.messenger.android.io.persistence.CoyoDatabase
import com.quaranix.messenger.android.io.persistence.data.HeadlineBlockResponse
import com.quaranix.messenger.android.io.persistence.data.ImageBlockResponse
import com.quaranix.messenger.android.io.persistence.data.LinkBlockResponse
import com.quaranix.messenger.android.io.persistence.data.ListBlockResponse
import com.quaranix.messenger.android.io.persistence.data.ParagraphBlockResponse
import com.quaranix.messenger.android.io.persistence.data.StoryContentBlockResponse
import com.quaranix.messenger.android.io.persistence.data.UnknownStoryContentBlockResponse
import com.quaranix.winside.engage.android.R
import com.serjltt.moshi.adapters.DefaultOnDataMismatchAdapter
import com.serjltt.moshi.adapters.Wrapped
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import com.squareup.moshi.adapters.PolymorphicJsonAdapterFactory

import app.persistence.dao.ContactDao
import dao.StoryDao
import datastore.SharedDataStore
import errors.ErrorHandler
import factory.ProviderFactory
import feature.FeatureManager

import io.CrashProxy
import io.reactivex.Scheduler
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import kotlinx.coroutines.rx2.asCoroutineDispatcher

import marker.SyncMarkerDaoFactory
import module.DataModule

import app.network.AuthInterceptor
import app.network.AuthTokenInterceptor
import app.network.CacheControlInterceptor
import app.network.ClientHeaderInterceptor
import app.network.CookieInterceptor
import app.network.ErrorMappingInterceptor
import app.network.ExcludedPathLoggingInterceptor
import app.network.FailedRequestPathInterceptor
import app.network.HostRedirectInterceptor
import app.network.PathRewriteInterceptor
import network.ThreadTagInterceptor

import okhttp3.Cache
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor

import org.koin.core.context.GlobalContext

import repository.ChannelRepository
import repository.ContactRepository
import app.message.repository.MessageRepository
import request.LastRequestInterceptor

import app.prefs.shared.AttachmentOrientationMigration
import storage.BookmarkMigration
import app.prefs.shared.ChannelMutedMigration
import app.prefs.shared.ContactCustomPropertiesMigration
import app.prefs.shared.ContactMessagingPermissionMigration
import storage.ContactSyncMigration
import app.prefs.shared.DropTimeTrackingMigration
import app.prefs.shared.FileUploadSendOriginalMigration
import storage.Migration19To20
import storage.Migration21To22
import storage.Migration23To24
import storage.Migration24To25
import storage.Migration25To26
import storage.Migration26To27
import storage.Migration27To28
import storage.Migration28To29
import storage.Migration29To30
import storage.Migration30To31
import storage.Migration31To32
import storage.Migration32To33
import storage.Migration33To34
import storage.Migration34To35
import storage.Migration35To36
import storage.Migration36To37
import storage.PrefsCleanupMigration
import app.prefs.shared.SharedPrefsStorage
import storage.UserPrefsMigration

import app.messaging.AppConfigProvider
import sync.ChannelSyncer
import sync.ContactsSyncer
import sync.MessagesSyncerFactory
import app.messaging.SessionProvider
import app.messaging.UserRepository

import token.TokenRepository
import util.IoUtils

import java.io.File
import java.util.concurrent.Executor
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

import kotlin.coroutines.CoroutineContext

/**
 * Declares no instance members; all of its work is done by the companion's factory functions,
 * which take their inputs as parameters and keep no state of their own.
 */
abstract class AppModule : ProviderFactory {
    companion object {
        @JvmStatic
        fun provideThreadTagInterceptor(module: DataModule) = ThreadTagInterceptor()

        /**
         * The interceptor keeps the storage reference and can read its current values each time it
         * runs, rather than a copy taken at construction.
         */
        @JvmStatic
        fun provideHostSelectionInterceptor(
            module: DataModule,
            sharedPrefsStorage: SharedPrefsStorage,
        ) = HostRedirectInterceptor(sharedPrefsStorage)

        /**
         * Built on the same SharedPrefsStorage as the host interceptor. In the base client it is
         * added right after that interceptor, so it sees the request as the host step has left it.
         */
        @JvmStatic
        fun provideSetApiContextInterceptor(
            module: DataModule,
            sharedPrefsStorage: SharedPrefsStorage,
        ) = PathRewriteInterceptor(sharedPrefsStorage)

        /**
         * Application interceptors see the request in the order they are added and the response in
         * reverse. Thread tagging therefore wraps everything. Logging and failed-request tracking
         * run after the host and path steps, so they observe the request those steps produce.
         * lastRequestInterceptor is a network interceptor: it runs only for calls that actually
         * reach the network, not for cache hits, and it runs once per network hop, including
         * redirects. The cache lives in "messenger_network" under the app cache dir, capped at 20
         * × 1024 × 1024 = 20,971,520 bytes.
         */
        @JvmStatic
        fun provideNetworkHttpClient(
            module: DataModule,
            context: Context,
            threadTagInterceptor: ThreadTagInterceptor,
            hostSelectionInterceptor: HostRedirectInterceptor,
            setApiContextInterceptor: PathRewriteInterceptor,
            coyoHttpLoggingInterceptor: ExcludedPathLoggingInterceptor,
            logErrorInterceptor: FailedRequestPathInterceptor,
            lastRequestInterceptor: LastRequestInterceptor,
        ): OkHttpClient =
            OkHttpClient.Builder()
                .addInterceptor(threadTagInterceptor)
                .addInterceptor(hostSelectionInterceptor)
                .addInterceptor(setApiContextInterceptor)
                .addInterceptor(coyoHttpLoggingInterceptor)
                .addInterceptor(logErrorInterceptor)
                .addNetworkInterceptor(lastRequestInterceptor)
                .cache(Cache(File(context.applicationContext.cacheDir, "messenger_network"), 20L * 1024L * 1024L))
                .build()

        /**
         * newBuilder copies the base client, including its interceptor list and cache, and appends
         * the new interceptors after the existing ones. A request therefore passes through all
         * base interceptors first, then default headers, token refresh, session cookie, cache
         * control and finally error mapping. Error mapping sits closest to the network, so it sees
         * each response before the auth interceptors do.
         */
        @JvmStatic
        fun provideAuthenticatedHttpClient(
            module: DataModule,
            httpClient: OkHttpClient,
            defaultHeadersInterceptor: ClientHeaderInterceptor,
            refreshTokenInterceptor: AuthTokenInterceptor,
            sessionCookieInterceptor: AuthInterceptor,
            networkCacheInterceptor: CacheControlInterceptor,
            badRequestInterceptor: ErrorMappingInterceptor
        ): OkHttpClient = httpClient.newBuilder()
            .addInterceptor(defaultHeadersInterceptor)
            .addInterceptor(refreshTokenInterceptor)
            .addInterceptor(sessionCookieInterceptor)
            .addInterceptor(networkCacheInterceptor)
            .addInterceptor(badRequestInterceptor)
            .build()

        /**
         * Derived from the base client like the authenticated one, but without the token-refresh,
         * session-cookie and cache-control interceptors. Requests get default headers, then the
         * onboarding cookie handling, then error mapping.
         */
        @JvmStatic
        fun provideOnboardingHttpClient(
            module: DataModule,
            httpClient: OkHttpClient,
            defaultHeadersInterceptor: ClientHeaderInterceptor,
            onBoardingInterceptor: CookieInterceptor,
            badRequestInterceptor: ErrorMappingInterceptor
        ): OkHttpClient = httpClient.newBuilder()
            .addInterceptor(defaultHeadersInterceptor)
            .addInterceptor(onBoardingInterceptor)
            .addInterceptor(badRequestInterceptor)
            .build()

        /**
         * Receives a UserRepository as its token refresher. That repository is built by
         * provideTokenRefresher from an OnboardApiInterface, so the onboarding API must be
         * available before this interceptor can be made.
         */
        @JvmStatic
        fun provideRefreshTokenInterceptor(
            module: DataModule,
            sharedPrefsStorage: SharedPrefsStorage,
            tokenRefresher: UserRepository,
            crashProxy: CrashProxy,
            errorHandler: ErrorHandler,
        ) = AuthTokenInterceptor(sharedPrefsStorage, tokenRefresher, crashProxy, errorHandler)

        /**
         * The UserRepository built here combines prefs storage, the onboarding API, the shared
         * data store and a coroutine context. It is the object passed to the refresh-token
         * interceptor.
         */
        @JvmStatic
        fun provideTokenRefresher(
            module: DataModule,
            sharedPrefsStorage: SharedPrefsStorage,
            onBoardingApiInterface: OnboardApiInterface,
            sharedDataStore: SharedDataStore,
            coroutineCtx: CoroutineContext,
        ) =
            UserRepository(
                sharedPrefsStorage,
                onBoardingApiInterface,
                sharedDataStore,
                coroutineCtx)

        /**
         * Uses the onboarding API together with the shared data store and a coroutine context. The
         * error handler is passed on, so failures inside the interceptor can be routed to it.
         */
        @JvmStatic
        fun provideSessionCookieInterceptor(
            module: DataModule,
            sharedPrefsStorage: SharedPrefsStorage,
            onboardApiInterface: OnboardApiInterface,
            viewModelErrorHandler: ErrorHandler,
            sharedDataStore: SharedDataStore,
            coroutineCtx: CoroutineContext
        ) = AuthInterceptor(
            sharedPrefsStorage,
            onboardApiInterface,
            viewModelErrorHandler,
            sharedDataStore,
            coroutineCtx)

        /**
         * Unlike the session-cookie interceptor, this one takes no API interface or error handler;
         * it works only from prefs storage, the shared data store and a coroutine context.
         */
        @JvmStatic
        fun provideOnBoardingInterceptor(
            module: DataModule,
            sharedPrefsStorage: SharedPrefsStorage,
            sharedDataStore: SharedDataStore,
            coroutineCtx: CoroutineContext
        ) = CookieInterceptor(
            sharedPrefsStorage,
            sharedDataStore,
            coroutineCtx)

        // Intentionally empty: the implementation is only required as a dependency.
        @JvmStatic
        fun checkTokenRepository(module: DataModule, tokenRepositoryImpl: TokenRepositoryImpl) {
        }

        /**
         * Takes no module and builds nothing itself: it looks the instance up in Koin's global
         * context. Koin must already be started and hold a SharedDataStore definition, or this
         * lookup fails instead of returning.
         */
        @JvmStatic
        fun provideSharedDataStore(): SharedDataStore = GlobalContext.get().get()

        /**
         * The context argument is not passed to the interceptor; the instance is built with no
         * arguments.
         */
        @JvmStatic
        fun provideNetworkCacheInterceptor(module: DataModule, context: Context) =
            CacheControlInterceptor()

        /**
         * The header value is read from the string resource once, when the interceptor is created.
         * A resource change takes effect only for interceptors built afterwards.
         */
        @JvmStatic
        fun provideClientTypeHeaderInterceptor(
            module: DataModule,
            jsonAdapter: JsonAdapter<ErrorResponse>,
            resources: Resources
        ) = ClientHeaderInterceptor(
            jsonAdapter,
            resources.getString(R.string.x_client_type_header))

        /**
         * The same JsonAdapter<ErrorResponse> from provideErrorResponseAdapter can be shared by
         * this interceptor and the client-header interceptor.
         */
        @JvmStatic
        fun provideBadRequestInterceptor(module: DataModule, adapter: JsonAdapter<ErrorResponse>) =
            ErrorMappingInterceptor(adapter)

        /**
         * Receives the crash proxy, so failed request paths can be reported through it.
         */
        @JvmStatic
        fun provideLogErrorInterceptor(module: DataModule, crashProxy: CrashProxy)
                = FailedRequestPathInterceptor(crashProxy)

        /**
         * The inner logger sends each line to Log.d under the "OkHttp" tag. With level NONE,
         * HttpLoggingInterceptor writes nothing and passes requests through unchanged. The wrapper
         * receives this configured instance.
         */
        @JvmStatic
        fun provideHttpLoggingInterceptor(module: DataModule) =
            ExcludedPathLoggingInterceptor(
                HttpLoggingInterceptor(HttpLoggingInterceptor.Logger { message -> Log.d("OkHttp", message) })
                    .apply { level = HttpLoggingInterceptor.Level.NONE }
            )

        /**
         * Built from the shared Moshi instance, so it uses every custom adapter registered in
         * provideMoshi.
         */
        @JvmStatic
        fun provideErrorResponseAdapter(module: DataModule, moshi: Moshi): JsonAdapter<ErrorResponse> =
            moshi.adapter(ErrorResponse::class.java)

        // ----- Dispatchers -----
        @JvmStatic
        fun provideMainThreadScheduler(module: DataModule): Scheduler = AndroidSchedulers.mainThread()

        /**
         * Wraps an RxJava Scheduler as a coroutine dispatcher, so coroutines launched with this
         * context run on that scheduler's threads.
         */
        @JvmStatic
        fun provideApiDispatcher(module: DataModule, scheduler: Scheduler): CoroutineContext =
            scheduler.asCoroutineDispatcher()

        /**
         * Five core and five maximum threads. Because the LinkedBlockingQueue is unbounded, a
         * sixth concurrent task waits in the queue rather than getting another thread.
         */
        @JvmStatic
        fun provideQueriesExecutor(module: DataModule) =
            ThreadPoolExecutor(
                /* corePoolSize = */ 5,
                /* maximumPoolSize = */ 5,
                /* keepAliveTime = */ 30, TimeUnit.SECONDS,
                /* workQueue = */ LinkedBlockingQueue<Runnable>(),
                /* threadFactory = */ AppThreadFactory()
            )

        /**
         * Same shape as the queries pool: five fixed threads and an unbounded queue, with threads
         * from AppThreadFactory.
         */
        @JvmStatic
        fun provideDbExecutor(module: DataModule) =
            ThreadPoolExecutor(
                5,
                5,
                30, TimeUnit.SECONDS,
                LinkedBlockingQueue<Runnable>(),
                AppThreadFactory()
            )

        /**
         * Core size 2, maximum 3. With an unbounded queue, ThreadPoolExecutor adds threads beyond
         * the core only when the queue is full. Here it never fills, so a third task waits behind
         * the two running ones.
         */
        @JvmStatic
        fun provideTransactionsExecutor(module: DataModule) =
            ThreadPoolExecutor(
                2,
                3,
                30, TimeUnit.SECONDS,
                LinkedBlockingQueue<Runnable>(),
                AppThreadFactory()
            )

        /**
         * Same conversion as the API dispatcher; which Scheduler it wraps depends on what the
         * caller passes in.
         */
        @JvmStatic
        fun provideDataDispatcher(module: DataModule, scheduler: Scheduler): CoroutineContext =
            scheduler.asCoroutineDispatcher()

        /**
         * One core thread and an unbounded queue, so sync tasks run one at a time in submission
         * order while that single thread stays busy. Threads come from SyncThreadFactory.
         */
        @JvmStatic
        fun provideSyncExecutor(module: DataModule) =
            ThreadPoolExecutor(
                /* corePoolSize = */ 1,
                /* maximumPoolSize = */ 3,
                /* keepAliveTime = */ 30, TimeUnit.SECONDS,
                /* workQueue = */ LinkedBlockingQueue<Runnable>(),
                /* threadFactory = */ SyncThreadFactory()
            )

        /**
         * Two core threads with an unbounded queue, so at most two background tasks run at once.
         * Threads come from BackgroundThreadFactory.
         */
        @JvmStatic
        fun provideBackgroundExecutor(module: DataModule) =
            ThreadPoolExecutor(
                2,
                3,
                30, TimeUnit.SECONDS,
                LinkedBlockingQueue<Runnable>(),
                BackgroundThreadFactory()
            )

        /**
         * Schedulers.from turns any Executor, such as one of the pools above, into an RxJava
         * Scheduler. That Scheduler can then be passed to a dispatcher provider to become a
         * CoroutineContext.
         */
        @JvmStatic
        fun provideWorkerDispatcher(module: DataModule, executor: Executor): Scheduler =
            Schedulers.from(executor)

        /**
         * The third Scheduler-to-coroutine conversion. Its only difference from the API and data
         * versions is the role it is registered for.
         */
        @JvmStatic
        fun provideAppDispatcher(module: DataModule, scheduler: Scheduler): CoroutineContext =
            scheduler.asCoroutineDispatcher()

        /**
         * Identical body to provideWorkerDispatcher. The executor it wraps decides which thread
         * pool sync work uses.
         */
        @JvmStatic
        fun provideSync(module: DataModule, executor: Executor): Scheduler = Schedulers.from(executor)

        /**
         * Also Schedulers.from on the given executor. Tasks scheduled through it run on that
         * executor's threads and queue.
         */
        @JvmStatic
        fun provideExecutorDispatcher(module: DataModule, executor: Executor): Scheduler =
            Schedulers.from(executor)

        // ---------- Syncers ----------------------
        @JvmStatic
        fun provideSyncer(
            module: DataModule,
            syncerDispatcher: CoroutineContext,
            channelSyncer: ChannelSyncer,
            contactsSyncer: ContactsSyncer,
            zippedContactsSyncer: AppConfigProvider,
            errorHandler: ErrorHandler,
            sharedPrefsStorage: SharedPrefsStorage,
            messagesSyncerFactory: MessagesSyncerFactory,
            messageDaoWrapper: MessageRepository,
            storageCleanup: StorageCleanup,
        ) = SessionProvider(
            syncerDispatcher,
            channelSyncer,
            contactsSyncer,
            zippedContactsSyncer,
            errorHandler,
            sharedPrefsStorage,
            messagesSyncerFactory,
            messageDaoWrapper,
            storageCleanup)

        /**
         * The factory receives the message repository, the API and a dispatcher, so any syncers it
         * produces can share them.
         */
        @JvmStatic
        fun provideMessagesSyncerFactory(
                module: DataModule,
                messageDaoWrapper: MessageRepository,
                coyoApiInterface : CoyoApiInterface,
                dispatcher: CoroutineContext
        ) = MessagesSyncerFactory(
                messageDaoWrapper,
                coyoApiInterface,
                dispatcher
        )

        /**
         * Builds an AppConfigProvider, which provideSyncer takes as its zippedContactsSyncer
         * argument. It receives a raw OkHttpClient and Moshi in addition to the contact
         * repository, sync markers, feature manager and token repository. cacheDir is passed as a
         * path string, not a File.
         */
        @JvmStatic
        fun provideZippedContactsSyncer(
            module: DataModule,
            cacheDir: String,
            dispatcher: CoroutineContext,
            okHttpClient: OkHttpClient,
            moshi: Moshi,
            contactRepository: ContactRepository,
            sharedPrefsStorage: SharedPrefsStorage,
            syncMarkerDaoFactory: SyncMarkerDaoFactory,
            ioUtils: IoUtils,
            featureManager: FeatureManager,
            tokenRepository: TokenRepository
        ) =
            AppConfigProvider(
                cacheDir,
                dispatcher,
                okHttpClient,
                moshi,
                contactRepository,
                sharedPrefsStorage,
                syncMarkerDaoFactory,
                ioUtils,
                featureManager,
                tokenRepository)

        /**
         * Reads and writes through ContactRepository and gets sync markers from the factory, which
         * keeps them in SharedPreferences.
         */
        @JvmStatic
        fun provideContactsSyncer(
            module: DataModule,
            syncMarkerDaoFactory: SyncMarkerDaoFactory,
            coyoApiInterface : CoyoApiInterface,
            dispatcher: CoroutineContext,
            contactRepository: ContactRepository
        ) = ContactsSyncer(
            syncMarkerDaoFactory,
            coyoApiInterface,
            dispatcher,
            contactRepository)

        /**
         * Combines the channel repository, the API and prefs storage, and runs on the given
         * dispatcher.
         */
        @JvmStatic
        fun provideChannelSyncer(
            module: DataModule,
            channelDaoWrapper: ChannelRepository,
            coyoApiInterface : CoyoApiInterface,
            dispatcher: CoroutineContext,
            sharedPrefsStorage: SharedPrefsStorage,
        ) = ChannelSyncer(
            channelDaoWrapper,
            coyoApiInterface,
            dispatcher,
            sharedPrefsStorage)

        /**
         * The marker factory is backed by the SharedPreferences passed in, so sync markers survive
         * process restarts but not a wipe of that preferences file.
         */
        @JvmStatic
        fun provideSyncMarkerDaoFactory(
            module: DataModule,
            sharedPreferences: SharedPreferences,
        ): SyncMarkerDaoFactory = SyncMarkerDaoFactory(sharedPreferences)

        /**
         * This interceptor goes into the base client as a network interceptor and forwards to the
         * listener built below.
         */
        @JvmStatic
        fun provideLastRequestInterceptor(module: DataModule, lastRequestListener: LastRequestListener) =
            LastRequestInterceptor(lastRequestListener)

        /**
         * The listener holds the crash proxy, so the last request seen on the network can be
         * reported with crashes.
         */
        @JvmStatic
        fun provideLastRequestListener(
            module: DataModule,
            crashProxy: CrashProxy,
        ) = LastRequestListener(
            crashProxy,
        )

        /**
         * Both API interfaces are built the same way and differ only in the interface class and in
         * which OkHttpClient the caller supplies.
         */
        @JvmStatic
        fun provideOnboardApiInterface(
            module: DataModule,
            moshi: Moshi,
            apiScheduler: Scheduler,
            httpClient: OkHttpClient
        ): OnboardApiInterface {
            // RetrofitFactory.create returns a builder set up with Moshi and the scheduler. The
            // given client is attached before build, so every call made through the resulting
            // proxy goes through that client's interceptors.
            return RetrofitFactory.create(moshi, apiScheduler)
                .client(httpClient)
                .build()
                .create(OnboardApiInterface::class.java)
        }

        /**
         * Retrofit creates a proxy implementing CoyoApiInterface, and each of its calls uses the
         * supplied client.
         */
        @JvmStatic
        fun provideApiInterface(
                module: DataModule,
                moshi: Moshi,
                apiScheduler: Scheduler,
                httpClient: OkHttpClient
        ): CoyoApiInterface = RetrofitFactory.create(moshi, apiScheduler)
                .client(httpClient)
                .build()
                .create(CoyoApiInterface::class.java)

        /**
         * Opens the Room database file "messenger.db". It is configured with destructive fallbacks
         * for old and downgraded schemas, the explicit migration chain and dedicated query and
         * transaction executors.
         */
        @JvmStatic
        fun provideDatabase(
            module: DataModule,
            appContext: Context,
            dbExecutor: Executor,
            queriesExecutor: Executor,
            transactionsExecutor: Executor,
            sharedPrefsStorage: SharedPrefsStorage
        ): CoyoDatabase {
            val builder =
                    Room.databaseBuilder(appContext, CoyoDatabase::class.java, "messenger.db")

            builder.setQueryExecutor(dbExecutor)
            // Expands to the start versions 1 through 13. A device whose database is at any of
            // those versions has its tables dropped and recreated on upgrade, losing local data
            // instead of being migrated.
            builder.fallbackToDestructiveMigrationFrom(*(1..13).toList().toIntArray())
            // If the installed database has a higher version than this build expects, Room
            // rebuilds it empty instead of throwing.
            builder.fallbackToDestructiveMigrationOnDowngrade()

            // Room chains these by their start and end versions, not by their order in this list.
            // For example, a database at 30 runs 30→31, 31→32 and so on up to the current version.
            // If no path exists from a version that is not listed as destructive, Room throws when
            // the database is opened.
            builder.addMigrations(
                ContactCustomPropertiesMigration(sharedPrefsStorage),
                FileUploadSendOriginalMigration(15, 16),
                ChannelMutedMigration(sharedPrefsStorage),
                ContactSyncMigration(sharedPrefsStorage),
                UserPrefsMigration(sharedPrefsStorage),
                Migration19To20(19, 20),
                BookmarkMigration(sharedPrefsStorage),
                Migration21To22(21, 22),
                PrefsCleanupMigration(sharedPrefsStorage),
                Migration23To24(23, 24),
                Migration24To25(24, 25),
                Migration25To26(25, 26),
                Migration26To27(26, 27),
                Migration27To28(27, 28),
                Migration28To29(28, 29),
                Migration29To30(29, 30),
                Migration30To31(30, 31),
                Migration31To32(31, 32),
                Migration32To33(32, 33),
                Migration33To34(33, 34),
                Migration34To35(34, 35),
                Migration35To36(35, 36),
                Migration36To37(36, 37),
                AttachmentOrientationMigration(37, 38),
                ContactMessagingPermissionMigration(38, 39),
                DropTimeTrackingMigration(39, 40),
            )

            // Room runs its query work on queriesExecutor, one of the five-thread pools.
            builder.setQueryExecutor(queriesExecutor)
            // Transactions get their own two-core pool, so long write transactions do not occupy
            // the query threads.
            builder.setTransactionExecutor(transactionsExecutor)

            // build does not open the database file; Room opens it, and runs any migrations, on
            // first access.
            return builder.build()
        }

        /**
         * The DAOs come from whichever CoyoDatabase instance is passed in, so they share its
         * connection and executors.
         */
        @JvmStatic
        fun provideContactDao(module: DataModule, database: CoyoDatabase): ContactDao = database.contactDao()

        @JvmStatic
        fun provideStoryDao(module: DataModule, database: CoyoDatabase): StoryDao = database.storyDao()

        @JvmStatic
        fun provideMoshi(module: DataModule): Moshi = Moshi.Builder()
            .add(Wrapped.ADAPTER_FACTORY)
            .add(TeaserMediaTypeJsonAdapter())
            .add(NotificationTypeAdapter())
            .add(SocketEventAdapter())
            .add(SocketRouteAdapter())
            .add(SocketItemTypeAdapter())
            .add(TargetTypeEnumAdapter())
            .add(TargetArrayListAdapter())
            .add(StringArrayListAdapter())
            .add(StringHashMapAdapter())
            .add(StringBooleanMapAdapter())
            .add(DefaultOnDataMismatchAdapter.newFactory(JsData::class.java, null))
            .add(JavaScriptResponseScriptMessageAdapter())
            .add(AttachmentStorageAdapter())
            .add(
                PolymorphicJsonAdapterFactory.of(WidgetResponse::class.java, "key")
                    .withSubtype(LatestBlogArticlesWidgetResponse::class.java, "blog")
                    .withSubtype(RecommendedBlogArticlesWidgetResponse::class.java, "suggestedblogarticles")
                    .withSubtype(WikiArticleWidgetResponse::class.java, "wikiarticle")
                    .withSubtype(BlogArticleWidgetResponse::class.java, "blogarticle")
                    .withSubtype(LatestWikiArticlesWidgetResponse::class.java, "wiki")
                    .withSubtype(LatestFilesWidgetResponse::class.java, "latestfiles")
                    .withSubtype(DownloadsWidgetResponse::class.java, "downloads")
                    .withSubtype(HeadlineWidgetResponse::class.java, "headline")
                    .withSubtype(TeaserWidgetResponse::class.java, "teaser")
                    .withSubtype(BookmarkingWidgetResponse::class.java, "bookmarking")
                    .withSubtype(ImageWidgetResponse::class.java, "image")
                    .withSubtype(VideoWidgetResponse::class.java, "video")
                    .withSubtype(TextWidgetResponse::class.java, "text")
                    .withSubtype(DividerWidgetResponse::class.java, "divider")
                    .withSubtype(CalloutWidgetResponse::class.java, "callout")
                    .withSubtype(ButtonWidgetResponse::class.java, "button")
                    .withSubtype(UserProfileWidgetResponse::class.java, "userprofile")
                    .withSubtype(SingleFileWidgetResponse::class.java, "singlefile")
                    .withSubtype(MediaWidgetResponse::class.java, "media")
                    .withSubtype(RTEWidgetResponse::class.java, "rte")
                    .withSubtype(PluginWidgetResponse::class.java, "plugin")
                    .withSubtype(CodeWidgetResponse::class.java, "code")
                    .withSubtype(IFrameWidgetResponse::class.java, "iframe")
                    .withSubtype(PollWidgetResponse::class.java, "poll")
                    .withFallbackJsonAdapter(PluginJsonAdapter())
            )
            .add(
                PolymorphicJsonAdapterFactory.of(StoryContentBlockResponse::class.java, "type")
                    .withSubtype(ParagraphBlockResponse::class.java, "paragraph")
                    .withSubtype(HeadlineBlockResponse::class.java, "header")
                    .withSubtype(ImageBlockResponse::class.java, "image")
                    .withSubtype(LinkBlockResponse::class.java, "linkTool")
                    .withSubtype(ListBlockResponse::class.java, "list")
                    .withDefaultValue(UnknownStoryContentBlockResponse(""))
            )
            .build()
    }
}
