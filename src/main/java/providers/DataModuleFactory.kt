/*
 * Builds each object the data module binds, one function per binding, from dependencies the caller
 * has already made. provideNetworkHttpClient builds a client that holds the response cache and the
 * base interceptors. The two other client functions copy a given client with newBuilder, so their
 * interceptors are added after the copied ones. Retrofit API interfaces are built on a client that
 * is handed in. Executors come from the private executor helper, become Rx schedulers through
 * Schedulers.from, and schedulers become coroutine dispatchers through asCoroutineDispatcher.
 */
package providers

import android.content.Context
import android.content.SharedPreferences
import android.content.res.Resources
import android.net.TrafficStats
import android.util.Log
import androidx.room.Room
import app.di3.RetrofitFactory
import app.messaging.UserRepository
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
import app.persistence.NotificationTableMigration
import app.prefs.shared.AttachmentOrientationMigration
import app.prefs.shared.ChannelMutedMigration
import app.prefs.shared.ContactCustomPropertiesMigration
import app.prefs.shared.ContactMessagingPermissionMigration
import app.prefs.shared.DropTimeTrackingMigration
import app.prefs.shared.FileUploadSendOriginalMigration
import app.prefs.shared.SharedPrefsStorage
import com.quaranix.messenger.android.io.api.CoyoApiInterface
import com.quaranix.messenger.android.io.api.OnboardApiInterface
import com.quaranix.messenger.android.io.model.receive.ErrorResponse
import com.quaranix.messenger.android.io.persistence.CoyoDatabase
import com.quaranix.winside.engage.android.R
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import data.DataModule
import datastore.SharedDataStore
import errors.ErrorHandler
import io.CrashProxy
import io.reactivex.Scheduler
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.rx2.asCoroutineDispatcher
import modules.ClickModule
import okhttp3.Cache
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import org.koin.core.context.GlobalContext
import sync.SyncMarkerDaoFactory
import java.io.File
import java.util.concurrent.Executor
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit
import kotlin.coroutines.CoroutineContext

/**
 * The data module's bindings as the singleton component's switching provider calls them: the
 * network clients and their interceptors, the API interfaces, the schedulers, executors and
 * dispatchers, and the database.
 */
object DataModuleFactory {

    /**
     * Returns a new CacheControlInterceptor on each call; that type is the network-cache step of
     * the authenticated client below.
     */
    fun provideOnboardingInterceptor(module: DataModule) = CacheControlInterceptor()

    /**
     * An Rx scheduler that runs its work on the Android main thread's looper.
     */
    fun provideMainThreadScheduler(module: ClickModule): Scheduler = AndroidSchedulers.mainThread()

    /**
     * Coroutines dispatched here run wherever the given scheduler runs its work, so given the
     * main-thread scheduler, they run on the main thread.
     */
    fun provideAppDispatcher(module: ClickModule, scheduler: Scheduler): CoroutineDispatcher = scheduler.asCoroutineDispatcher()

    /**
     * The scheduler uses the executor's own threads and queue, so with the one-thread sync
     * executor its tasks run one at a time, in the order they were submitted.
     */
    fun provideSyncExecutorDispatcher(module: ClickModule, executor: Executor): Scheduler = Schedulers.from(executor)

    fun provideSyncExecutor(module: ClickModule): Executor = executor(1, 3)

    /**
     * Opens messenger.db, and a different file name would start from an empty database. A
     * downgrade, or an upgrade from any schema version 1 to 13, drops and recreates the tables
     * instead of migrating them. Later versions go through the listed migrations, which Room
     * chains by their start and end versions, for example 37 to 38, then 38 to 39, up to 41. An
     * upgrade with no path through them fails when the database opens.
     */
    fun provideCoyoDatabase(
        module: DataModule,
        context: Context,
        dbExecutor: Executor,
        queriesExecutor: Executor,
        transactionsExecutor: Executor,
        sharedPrefsStorage: SharedPrefsStorage,
    ): CoyoDatabase = Room.databaseBuilder(context, CoyoDatabase::class.java, "messenger.db")
        .setQueryExecutor(queriesExecutor)
        .setTransactionExecutor(transactionsExecutor)
        .fallbackToDestructiveMigrationOnDowngrade(true)
        .fallbackToDestructiveMigrationFrom(true, *(1..13).toList().toIntArray())
        // The steps 17 to 37 are not in the build.
        .addMigrations(
            ContactCustomPropertiesMigration(sharedPrefsStorage),
            FileUploadSendOriginalMigration(15, 16),
            ChannelMutedMigration(sharedPrefsStorage),
            AttachmentOrientationMigration(37, 38),
            ContactMessagingPermissionMigration(38, 39),
            DropTimeTrackingMigration(39, 40),
            NotificationTableMigration(40, 41),
        )
        .build()

    /**
     * Five threads; tasks submitted while all five are busy wait in the unbounded queue.
     */
    fun provideQueriesExecutor(module: ClickModule): Executor = executor(5, 5)

    fun provideDbExecutor(module: ClickModule): Executor = executor(5, 5)

    /** The transactions executor. */
    fun provideStoryDaoSyncModule(module: ClickModule): Executor = executor(2, 3)

    /**
     * Makes sync marker DAOs over plain SharedPreferences, not over the Room database.
     */
    fun provideSyncMarkerDaoFactory(module: DataModule, sharedPreferences: SharedPreferences) = SyncMarkerDaoFactory(sharedPreferences)

    /**
     * Each call builds a new Retrofit, and so a new interface, over the client passed in; every
     * request goes through that client's interceptors.
     */
    fun provideCoyoApiInterface(module: DataModule, moshi: Moshi, scheduler: Scheduler, client: OkHttpClient): CoyoApiInterface =
        RetrofitFactory.create(moshi, scheduler).client(client).build().create(CoyoApiInterface::class.java)

    /**
     * Interceptors wrap in the order they are added. These five sit inside the copied client's own
     * interceptors: the header interceptor sees each request first and its response last, and the
     * error-mapping interceptor is the innermost of them, nearest the network. newBuilder shares
     * the copied client's connection pool and cache.
     */
    fun provideAuthenticatedHttpClient(
        module: DataModule,
        httpClient: OkHttpClient,
        defaultHeadersInterceptor: ClientHeaderInterceptor,
        refreshTokenInterceptor: AuthTokenInterceptor,
        sessionCookieInterceptor: AuthInterceptor,
        networkCacheInterceptor: CacheControlInterceptor,
        badRequestInterceptor: ErrorMappingInterceptor,
    ): OkHttpClient = httpClient.newBuilder()
        .addInterceptor(defaultHeadersInterceptor)
        .addInterceptor(refreshTokenInterceptor)
        .addInterceptor(sessionCookieInterceptor)
        .addInterceptor(networkCacheInterceptor)
        .addInterceptor(badRequestInterceptor)
        .build()

    /**
     * The 20 * 1024 * 1024 = 20,971,520 byte cache lives in the app cache directory under
     * messenger_network. The logging and failed-request interceptors come after host selection and
     * API context, so they see the request as those two pass it on. The last-request step is a
     * network interceptor, so responses served from the cache skip it.
     */
    fun provideNetworkHttpClient(
        module: DataModule,
        context: Context,
        threadTagInterceptor: Interceptor,
        hostSelectionInterceptor: HostRedirectInterceptor,
        setApiContextInterceptor: PathRewriteInterceptor,
        loggingInterceptor: ExcludedPathLoggingInterceptor,
        logErrorInterceptor: FailedRequestPathInterceptor,
        lastRequestInterceptor: Interceptor,
    ): OkHttpClient = OkHttpClient.Builder()
        .addInterceptor(threadTagInterceptor)
        .addInterceptor(hostSelectionInterceptor)
        .addInterceptor(setApiContextInterceptor)
        .addInterceptor(loggingInterceptor)
        .addInterceptor(logErrorInterceptor)
        .addNetworkInterceptor(lastRequestInterceptor)
        .cache(Cache(File(context.applicationContext.cacheDir, "messenger_network"), 20L * 1024L * 1024L))
        .build()

    /** Tags the calling thread's sockets, so the traffic is counted as the app's own. */
    fun provideThreadTagInterceptor(module: DataModule) = Interceptor { chain ->
        TrafficStats.setThreadStatsTag(Thread.currentThread().id.toInt())
        // The tag is set before proceeding, so sockets opened for this request carry it; the
        // thread id is cut down to an Int.
        chain.proceed(chain.request())
    }

    fun provideHostSelectionInterceptor(module: DataModule, sharedPrefsStorage: SharedPrefsStorage) = HostRedirectInterceptor(sharedPrefsStorage)

    fun provideSetApiContextInterceptor(module: DataModule, sharedPrefsStorage: SharedPrefsStorage) = PathRewriteInterceptor(sharedPrefsStorage)

    /**
     * At Level.NONE the inner logger writes nothing; a higher level sends its lines to Logcat at
     * debug level under the tag OkHttp.
     */
    fun provideCoyoHttpLoggingInterceptor(module: DataModule) = ExcludedPathLoggingInterceptor(
        HttpLoggingInterceptor { message -> Log.d("OkHttp", message) }.setLevel(HttpLoggingInterceptor.Level.NONE)
    )

    fun provideLogErrorInterceptor(module: DataModule, crashProxy: CrashProxy) = FailedRequestPathInterceptor(crashProxy)

    /** Hands each request the network sees to the holder, so a crash report can name the last one. */
    fun provideLastRequestInterceptor(module: DataModule, lastRequestHolder: LastRequestHolder) = Interceptor { chain ->
        lastRequestHolder.lastRequest = chain.request().url.encodedPath
        // The path is stored before proceeding, so it is kept even when the call then fails;
        // encodedPath holds no host or query string.
        chain.proceed(chain.request())
    }

    fun provideLastRequestListener(module: DataModule, crashProxy: CrashProxy) = LastRequestHolder(crashProxy)

    /**
     * The header value is read from a string resource; the adapter arrives untyped and is cast by
     * errorAdapter.
     */
    fun provideClientTypeHeaderInterceptor(module: DataModule, errorResponseAdapter: Any, resources: Resources) =
        ClientHeaderInterceptor(errorAdapter(errorResponseAdapter), resources.getString(R.string.x_client_type_header))

    /**
     * A Moshi adapter for ErrorResponse bodies; the interceptors that take an untyped
     * errorResponseAdapter cast theirs back to this type.
     */
    fun provideErrorResponseAdapter(module: DataModule, moshi: Moshi): JsonAdapter<ErrorResponse> = moshi.adapter(ErrorResponse::class.java)

    fun provideRefreshTokenInterceptor(
        module: DataModule,
        sharedPrefsStorage: SharedPrefsStorage,
        tokenRefresher: UserRepository,
        crashProxy: CrashProxy,
        errorHandler: ErrorHandler,
    ) = AuthTokenInterceptor(sharedPrefsStorage, tokenRefresher, crashProxy, errorHandler)

    /**
     * The refresher is given the OnboardApiInterface, not CoyoApiInterface.
     */
    fun provideTokenRefresher(
        module: DataModule,
        sharedPrefsStorage: SharedPrefsStorage,
        onboardApiInterface: OnboardApiInterface,
        sharedDataStore: SharedDataStore,
        coroutineContext: CoroutineContext,
    ) = UserRepository(sharedPrefsStorage, onboardApiInterface, sharedDataStore, coroutineContext)

    /** The shared data store, as the Koin start registered it. */
    fun provideTokenRepository(): SharedDataStore = GlobalContext.get().get()

    fun provideOnboardApiInterface(module: DataModule, moshi: Moshi, scheduler: Scheduler, client: OkHttpClient): OnboardApiInterface =
        RetrofitFactory.create(moshi, scheduler).client(client).build().create(OnboardApiInterface::class.java)

    fun provideExecutorDispatcher(module: ClickModule, executor: Executor): Scheduler = Schedulers.from(executor)

    /**
     * Two threads; the maximum of three is not reached with the unbounded queue.
     */
    fun provideBackgroundExecutor(module: ClickModule): Executor = executor(2, 3)

    /**
     * Like the authenticated client, this is a copy of the given client made with newBuilder, so
     * its three interceptors run inside the copied client's own.
     */
    fun provideRefreshInterceptorDefault(
        module: DataModule,
        httpClient: OkHttpClient,
        defaultHeadersInterceptor: ClientHeaderInterceptor,
        onboardingInterceptor: CookieInterceptor,
        badRequestInterceptor: ErrorMappingInterceptor,
    ): OkHttpClient = httpClient.newBuilder()
        .addInterceptor(defaultHeadersInterceptor)
        // Outside the cookie interceptor, which turns whatever it catches into a 999 reply: the
        // version-outdated exception reaches the sign-in.
        .addInterceptor(badRequestInterceptor)
        .addInterceptor(onboardingInterceptor)
        .build()

    fun provideOnboardAuthInterceptor(
        module: DataModule,
        sharedPrefsStorage: SharedPrefsStorage,
        sharedDataStore: SharedDataStore,
        coroutineContext: CoroutineContext,
    ) = CookieInterceptor(sharedPrefsStorage, sharedDataStore, coroutineContext)

    fun provideApiDispatcher(module: ClickModule, scheduler: Scheduler): CoroutineDispatcher = scheduler.asCoroutineDispatcher()

    fun provideWorkerDispatcher(module: ClickModule, executor: Executor): Scheduler = Schedulers.from(executor)

    fun provideBadRequestInterceptor(module: DataModule, errorResponseAdapter: Any) = ErrorMappingInterceptor(errorAdapter(errorResponseAdapter))

    fun provideSessionCookieInterceptor(
        module: DataModule,
        sharedPrefsStorage: SharedPrefsStorage,
        onboardApiInterface: OnboardApiInterface,
        errorHandler: ErrorHandler,
        sharedDataStore: SharedDataStore,
        coroutineContext: CoroutineContext,
    ) = AuthInterceptor(sharedPrefsStorage, onboardApiInterface, errorHandler, sharedDataStore, coroutineContext)

    /**
     * DAOs come from the database passed in, so they use its query and transaction executors.
     */
    fun provideContactDao(module: DataModule, database: CoyoDatabase) = database.contactDao()

    fun provideFileRecordDao(module: DataModule, database: CoyoDatabase) = database.fileRecordDao()

    /**
     * Arguments pass through in the order Syncer's constructor lists them; the dispatcher is typed
     * as a plain CoroutineContext.
     */
    fun provideSyncer(
        module: ClickModule, dispatcher: kotlin.coroutines.CoroutineContext, syncService: repository.SyncService,
        syncRepository: repository.SyncRepository, messageRepository: app.message.repository.MessageRepository,
        errorHandler: errors.ErrorHandler, sharedPrefsStorage: SharedPrefsStorage,
        channelRepository: app.message.repository.ChannelRepository, messagesDao: app.message.repository.MessageRepository,
        storage: app.storage.StorageCleanup,
    ) = sync.Syncer(dispatcher, syncService, syncRepository, messageRepository, errorHandler, sharedPrefsStorage, channelRepository, messagesDao, storage)

    /**
     * Despite the name, this builds a repository.SyncService; the sync.ChannelSyncer comes from
     * provideChannelSyncer2 below.
     */
    fun provideChannelSyncer(
        module: ClickModule, messageRepository: app.message.repository.MessageRepository, api: CoyoApiInterface,
        dispatcher: kotlin.coroutines.CoroutineContext, sharedPrefsStorage: SharedPrefsStorage,
    ) = repository.SyncService(messageRepository, api, dispatcher, sharedPrefsStorage)

    fun provideZippedContactsSyncer(
        module: ClickModule, fileSource: files.FileSource, api: CoyoApiInterface, dispatcher: kotlin.coroutines.CoroutineContext,
        activeChannelDao: dao.ActiveChannelDao,
    ) = sync.ZippedContactsSyncer(fileSource, api, dispatcher, activeChannelDao)

    fun provideContactsSyncer(
        module: ClickModule, config: String, dispatcher: kotlin.coroutines.CoroutineContext, okHttpClient: OkHttpClient,
        moshi: Moshi, activeChannelDao: dao.ActiveChannelDao, sharedPrefsStorage: SharedPrefsStorage, fileSource: files.FileSource,
        ioUtils: utils.IoUtils, featureManager: base.FeatureManager, contactsCache: data.ContactsCache,
    ) = sync.ContactsSyncer(config, dispatcher, okHttpClient, moshi, activeChannelDao, sharedPrefsStorage, fileSource, ioUtils, featureManager, contactsCache)

    fun provideChannelSyncer2(
        module: ClickModule, messageRepository: app.message.repository.MessageRepository, api: CoyoApiInterface,
        dispatcher: kotlin.coroutines.CoroutineContext,
    ) = sync.ChannelSyncer(messageRepository, api, dispatcher)

    fun provideDataDispatcher(module: ClickModule, scheduler: Scheduler): CoroutineDispatcher = scheduler.asCoroutineDispatcher()

    /**
     * Type arguments are erased, so the cast checks only that the object is a JsonAdapter. An
     * adapter of another element type fails later, where its result is used as an ErrorResponse.
     */
    @Suppress("UNCHECKED_CAST")
    private fun errorAdapter(adapter: Any) = adapter as JsonAdapter<ErrorResponse>

    /**
     * With an unbounded LinkedBlockingQueue the pool starts threads beyond core only when the
     * queue is full, which never happens, so at most core threads run: executor(1, 3) runs one
     * task at a time, and executor(5, 5) runs five. The 30-second keep-alive applies only to
     * threads beyond core.
     */
    private fun executor(core: Int, max: Int): Executor =
        ThreadPoolExecutor(core, max, 30, TimeUnit.SECONDS, LinkedBlockingQueue<Runnable>())
}
