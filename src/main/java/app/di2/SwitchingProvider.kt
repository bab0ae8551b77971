/*
 * Builds each object of the application's dependency graph on demand. A SwitchingProvider instance
 * holds the component and a fixed id, and get() routes that id through a two-level switch to the
 * one factory call, constructor, Room DAO lookup or Moshi adapter it names. Ids 0 to 99 go through
 * get0To99(), ids 100 to 169 are handled inline, and any other id ends in AssertionError.
 * Dependencies are read from the component's provider fields at call time, so creating one binding
 * can run other providers first, in the order its arguments are written. The class keeps no state
 * of its own beyond component and id, so whether repeated get() calls yield one shared object or
 * new ones depends on how the component wraps each provider.
 */
package app.di2

import android.content.SharedPreferences
import androidx.room.Room
import com.mixpanel.android.mpmetrics.MixpanelAPI
import com.squareup.moshi.Types
import services.WebSocketServiceStarter
import app.messaging.ServiceRepository
import repository.AnalyticsEventRepository
import kotlinx.coroutines.CoroutineDispatcher
import dagger.internal.Preconditions
import io.reactivex.Scheduler
import javax.inject.Provider
import kotlin.coroutines.CoroutineContext
import okhttp3.OkHttpClient
import android.content.res.Resources
import android.webkit.CookieManager
import app.ContextMarkdownPlugin
import io.noties.markwon.Markwon
import io.noties.markwon.SoftBreakAddsNewLinePlugin
import io.noties.markwon.core.CorePlugin
import io.noties.markwon.core.MarkwonTheme
import io.noties.markwon.editor.EditHandler
import io.noties.markwon.editor.MarkwonEditor
import app.CoyoMarkdownPlugin
import app.MarkdownEntry
import app.ThemedMarkdownEntry
import app.channel.ChannelCoroutineScope
import app.channel.ChannelReadSender
import channel.FilePreviewHolderImpl
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestManager
import com.quaranix.messenger.android.CoyoApplication
import com.quaranix.messenger.android.feature.ImageLoaderViewModel
import com.quaranix.messenger.android.io.api.CoyoApiInterface
import com.quaranix.messenger.android.io.api.OnboardApiInterface
import com.quaranix.messenger.android.io.model.receive.FirebasePayload
import com.quaranix.messenger.android.io.model.receive.SectionResponse
import com.quaranix.messenger.android.io.model.receive.WebSocketBaseResponse
import com.quaranix.messenger.android.io.model.receive.WebSocketChannelLeaveResponse
import com.quaranix.messenger.android.io.model.receive.WebSocketChannelStatusUpdatedResponse
import com.quaranix.messenger.android.io.model.receive.WebSocketChannelUpdatedResponse
import com.quaranix.messenger.android.io.model.receive.WebSocketMessageCreatedResponse
import com.quaranix.messenger.android.io.model.receive.WebSocketNotificationResponse
import com.quaranix.messenger.android.io.model.receive.WebSocketPreviewStatusResponse
import com.quaranix.messenger.android.io.model.receive.WebSocketResponse.CommentLikeWebSocketResponse.LikeResponse
import com.quaranix.messenger.android.io.model.receive.WebSocketResponse.CommentWebSocketResponse.Created
import com.quaranix.messenger.android.io.model.receive.WebSocketResponse.CommentWebSocketResponse.Deleted
import com.quaranix.messenger.android.io.model.receive.WebSocketResponse.CommentWebSocketResponse.Reported
import com.quaranix.messenger.android.io.model.receive.WebSocketResponse.CommentWebSocketResponse.Updated
import com.quaranix.messenger.android.io.model.receive.WebSocketResponse.FileLikeWebSocketResponse.LikeResponse as FileLikeResponse
import com.quaranix.messenger.android.io.model.receive.WebSocketResponse.TimelineLikeWebSocketResponse.ItemCreated
import com.quaranix.messenger.android.io.model.receive.WebSocketResponse.TimelineLikeWebSocketResponse.ItemDeletedResponse
import com.quaranix.messenger.android.io.model.receive.WebSocketResponse.TimelineLikeWebSocketResponse.ItemReportedResponse
import com.quaranix.messenger.android.io.model.receive.WebSocketResponse.TimelineLikeWebSocketResponse.LikeResponse as TimelineLikeResponse
import com.quaranix.messenger.android.io.model.receive.WebSocketResponse.TimelineLikeWebSocketResponse.UpdatedResponse
import com.quaranix.messenger.android.io.persistence.CoyoDatabase
import com.quaranix.messenger.android.io.persistence.CoyoMemoryDatabase
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import contacts.ContactsHelper
import repository.AppsRepository
import content.SurveyLinkService
import content.TranslationsProviderImpl
import app.messaging.CookieStore
import app.persistence.dao.DatabaseHolder as AppsDao
import app.persistence.dao.CommunityDaoImpl as CommunityDao
import dao.FileLikeableDao
import app.persistence.dao.PageDao
import app.persistence.dao.FileLikeDao as TimelineDao
import dao.TimelineLikeableDao
import app.persistence.dao.WidgetDao
import dao.WidgetEventDao
import dao.WidgetFileDao
import dao.WidgetItemDao
import dao.WidgetLinkDao
import dao.WidgetMediaDao
import dao.WidgetPageDao
import dao.WidgetPollDao
import kotlinx.coroutines.MainScope
import data.ContactsCache
import repository.JitTranslationRepository
import data.LikeCountUpdaterImpl
import data.LikesRepository
import repository.DataInvalidationTracker
import translations.TranslationsRepository
import errors.ErrorHandler
import files.FileSource
import firebase.CoyoFirebaseDataService
import firebase.NotificationImageLoader
import utils.IoUtils as UniqueIdProvider
import imagecache.ImageLoader
import app.network.AuthTokenInterceptor
import app.network.ErrorMappingInterceptor as BadRequestInterceptor
import app.network.CacheControlInterceptor
import app.network.ClientHeaderInterceptor as DefaultHeadersInterceptor
import app.network.ExcludedPathLoggingInterceptor
import app.network.FailedRequestPathInterceptor
import app.network.HostRedirectInterceptor
import okhttp3.Interceptor as LogErrorInterceptor
import app.network.PathRewriteInterceptor
import app.network.AuthInterceptor as SessionCookieInterceptor
import app.network.CookieInterceptor as TokenInterceptor
import io.CrashProxy
import kotlinx.coroutines.rx2.asCoroutineDispatcher
import timber.log.Timber.Tree as HttpLogger
import module.AppStateHolder
import modules.AppModuleFactory
import okhttp3.Interceptor as LastRequestListener
import chat.channel.ChannelPreferences
import providers.DataModuleFactory
import providers.LastRequestHolder
import app.messaging.AttachmentRepository
import app.messaging.MimeTypeGuesser
import app.message.repository.ChannelRepository
import repository.ConfigRepository
import app.messaging.ContextHolder as ContextProvider
import app.message.repository.MessageRepository
import app.messaging.OnboardRepository
import app.messaging.PreviewManager
import app.messaging.SessionProvider
import repository.SyncRepository
import repository.SyncService
import app.message.repository.TimelineItemRepository
import app.messaging.UserRepository as TokenRefresher
import app.messaging.UniqueIdGenerator as UniqueIdGeneratorImpl
import app.messaging.UserRepository
import app.messaging.WebSocketSubscriptionManager
import resources.ResourcesHolder
import search.SearchRepository
import app.storage.StorageCleanup as SyncDataSource
import app.prefs.shared.SharedPrefsStorage
import text.ResourceProvider
import util.ApiContextHolder
import util.ApplicationInfoProvider
import app.core.UrlBuilder as AttachmentsImageUrlFormatter
import app.core.ChatUserHelper as ContactUtils
import app.core.BaseUrlResolver as ImageUrlFormatter
import app.core.AnalyticsTracker as MixpanelManager
import util.NetworkInfoHolder
import util.SessionCookieStore
import app.core.TextHolder
import util.TextHolderImpl
import app.core.CommunityFlowQuery as Uniqueable
import sync.SyncMarkerDaoFactory as SyncMarkerStore
import validation.ValidationHolderImpl
import webnav.DownloadUrlChecker
import web.WebDownloadListener
import webnav.WebViewFrontendInterface
import weblogin.WebLoginEvent
import weblogin.WebLoginJsBridge
import widget.WidgetConfigService
import widget.WidgetLayoutRepository
import widget.WidgetRepositoryImpl
import wrapper.CommentLikeableDao
import java.util.concurrent.Executor
import java.util.concurrent.TimeUnit

/** Dagger switching provider: creates the binding selected by [id]. */
class SwitchingProvider<T>(@JvmField val component: AppComponent2, @JvmField val id: Int) : Provider<T> {

    /** Creates the bindings with ids 0 to 99. */
    fun get0To99(): Any? {
        // Reached only from get() when id / 100 is 0. With Kotlin's truncating division that
        // covers -99 to 99. Ids 0 to 99 each have a branch here. A negative id such as -5 gives -5
        // / 100 = 0, arrives here, falls to the else and throws AssertionError with the id as its
        // detail. Each branch returns Any?, and get() casts it to T.
        return when (id) {
            // Binding 0 passes the component's errorReporter field as is, with no provider get().
            // It also passes the logger from component.httpLogger cast to the Timber Tree alias
            // HttpLogger. That cast throws ClassCastException if the provider yields another type,
            // which is how the plain `as` casts in this class fail.
            0 -> AppModuleFactory.provideContext(component.errorReporter, component.httpLogger.get() as HttpLogger)
            // Binding 1 builds a LogErrorInterceptor through AppModuleFactory. Binding 29 builds
            // one through DataModuleFactory from the same crashProxy provider, so these are two
            // separate factory paths for that interceptor type.
            1 -> AppModuleFactory.provideLogErrorInterceptor(component.errorReporter, component.crashProxy.get() as CrashProxy)
            // Moshi is built from errorReporter alone. Many later branches fetch a Moshi from
            // component.moshi and build API interfaces or JSON adapters from it.
            2 -> AppModuleFactory.provideMoshi(component.errorReporter)
            // Binding 3 pulls ten collaborators before calling the factory. Each get() may
            // construct its dependency on the spot, so the first request for this id can create a
            // large part of the graph, in the order the arguments are written.
            3 -> AppModuleFactory.provideSyncManager(
                component.appModule,
                component.webSocketServiceStarter.get() as WebSocketServiceStarter,
                component.scheduler.get() as Scheduler,
                component.textHolder.get() as TextHolder,
                component.sessionProvider.get() as SessionProvider,
                component.fileUploader.get() as ServiceRepository,
                component.sharedPrefsStorage.get() as SharedPrefsStorage,
                component.timeTrackingRepository.get() as app.timetracking.TimeTrackingRepository,
                component.uniqueable.get() as Uniqueable,
                component.mediaPlaybackServiceStarter.get() as media.MediaPlaybackServiceStarter,
            )
            4 -> {
                // Every branch that needs a Context reads contextHolder.context at the moment get()
                // runs. The value passed on is whatever that field holds at that time.
                val context = component.contextHolder.context
                // checkNotNullFromProvides throws NullPointerException when the context is null. A
                // request made before contextHolder.context is set therefore fails here instead of
                // handing null to the factory. The same check follows every read of
                // contextHolder.context below.
                Preconditions.checkNotNullFromProvides(context)
                // Bindings 6, 7, 49, 56, 62 and 73 use the same shape of read, check, then factory
                // call with appModule and the context.
                AppModuleFactory.provideDefaultSharedPreferences(component.appModule, context)
            }
            // SharedPrefsStorage is built from three providers: shared preferences, Resources and
            // Moshi. Many branches below read it through component.sharedPrefsStorage.
            5 -> AppModuleFactory.provideSharedPrefsStorage(
                component.appModule,
                component.sharedPreferences.get() as SharedPreferences,
                component.resources.get() as Resources,
                component.moshi.get() as Moshi,
            )
            6 -> {
                val context = component.contextHolder.context
                Preconditions.checkNotNullFromProvides(context)
                AppModuleFactory.provideResources(component.appModule, context)
            }
            7 -> {
                val context = component.contextHolder.context
                Preconditions.checkNotNullFromProvides(context)
                AppModuleFactory.provideIoUtils(component.appModule, context)
            }
            8 -> DataModuleFactory.provideOnboardingInterceptor(component.networkModule)
            9 -> DataModuleFactory.provideMainThreadScheduler(component.schedulerModule)
            10 -> AppModuleFactory.provideActiveChannel(component.appModule)
            // Binding 11 gets messagesDaoWrapper() as a direct component method call rather than
            // through a provider field, so that call runs on every request of this id. 15 does the
            // same with messagesSyncRepository(), and 46 with createMessageRepository().
            11 -> DataModuleFactory.provideSyncer(
                component.syncerModule,
                component.syncDispatcher.get() as CoroutineContext,
                component.syncService.get() as SyncService,
                component.syncRepository.get() as SyncRepository,
                component.messageRepository.get() as MessageRepository,
                component.errorHandler.get() as ErrorHandler,
                component.sharedPrefsStorage.get() as SharedPrefsStorage,
                component.channelRepository.get() as ChannelRepository,
                component.messagesDaoWrapper(),
                component.dataSource.get() as SyncDataSource,
            )
            // Ids 12, 13, 37, 41, 42 and 61 each hand schedulerModule one Scheduler or Executor
            // taken from another provider. Ids 14, 17, 18 and 38 take nothing but the module.
            12 -> DataModuleFactory.provideAppDispatcher(component.schedulerModule, component.syncScheduler.get() as Scheduler)
            13 -> DataModuleFactory.provideSyncExecutorDispatcher(component.schedulerModule, component.syncExecutor.get() as Executor)
            14 -> DataModuleFactory.provideSyncExecutor(component.schedulerModule)
            15 -> DataModuleFactory.provideChannelSyncer(
                component.syncerModule,
                component.messagesSyncRepository(),
                component.coyoApiInterface.get() as CoyoApiInterface,
                component.syncDispatcher.get() as CoroutineContext,
                component.sharedPrefsStorage.get() as SharedPrefsStorage,
            )
            16 -> {
                val context = component.contextHolder.context
                Preconditions.checkNotNullFromProvides(context)
                // The Room database is given three executors and SharedPrefsStorage, each resolved
                // before the factory runs. Several branches below get their DAOs by calling
                // accessors on what component.coyoDatabase returns.
                DataModuleFactory.provideCoyoDatabase(
                    component.databaseModule,
                    context,
                    component.dbExecutor.get() as Executor,
                    component.queriesExecutor.get() as Executor,
                    component.workerExecutor.get() as Executor,
                    component.sharedPrefsStorage.get() as SharedPrefsStorage,
                )
            }
            17 -> DataModuleFactory.provideQueriesExecutor(component.schedulerModule)
            18 -> DataModuleFactory.provideDbExecutor(component.schedulerModule)
            19 -> DataModuleFactory.provideStoryDaoSyncModule(component.schedulerModule)
            20 -> DataModuleFactory.provideSyncMarkerDaoFactory(component.databaseModule, component.sharedPreferences.get() as SharedPreferences)
            21 -> AppModuleFactory.provideUniqueIdGenerator(component.appModule)
            22 -> {
                val moshi = component.moshi.get() as Moshi
                val okHttpClient = component.okHttpClient.get() as OkHttpClient
                // Moshi and the client are fetched into locals first, and networkScheduler is read
                // inside the call. The providers are therefore asked in the order moshi,
                // okHttpClient, networkScheduler.
                DataModuleFactory.provideCoyoApiInterface(component.networkModule, moshi, component.networkScheduler.get() as Scheduler, okHttpClient)
            }
            // Binding 23 derives a client from component.httpClient with five interceptors.
            // Compare 39, which passes TokenInterceptor in place of the auth token, session cookie
            // and cache control interceptors. Compare also 150, which adds its interceptors
            // inline.
            23 -> DataModuleFactory.provideAuthenticatedHttpClient(
                component.networkModule,
                component.httpClient.get() as OkHttpClient,
                component.defaultHeadersInterceptor.get() as DefaultHeadersInterceptor,
                component.authTokenInterceptor.get() as AuthTokenInterceptor,
                component.sessionCookieInterceptor.get() as SessionCookieInterceptor,
                component.cacheControlInterceptor.get() as CacheControlInterceptor,
                component.badRequestInterceptor.get() as BadRequestInterceptor,
            )
            24 -> {
                val context = component.contextHolder.context
                Preconditions.checkNotNullFromProvides(context)
                // Unlike 23 and 39, binding 24 also takes the Context. It is passed next to six
                // interceptors covering error logging, host redirect, path rewrite, excluded-path
                // logging, failed request paths and the last-request listener.
                DataModuleFactory.provideNetworkHttpClient(
                    component.networkModule,
                    context,
                    component.logErrorInterceptor.get() as LogErrorInterceptor,
                    component.hostRedirectInterceptor.get() as HostRedirectInterceptor,
                    component.pathRewriteInterceptor.get() as PathRewriteInterceptor,
                    component.excludedPathLoggingInterceptor.get() as ExcludedPathLoggingInterceptor,
                    component.failedRequestPathInterceptor.get() as FailedRequestPathInterceptor,
                    component.lastRequestListener.get() as LastRequestListener,
                )
            }
            // Ids 25 to 31 each build one interceptor or listener from networkModule plus at most
            // one other dependency.
            25 -> DataModuleFactory.provideThreadTagInterceptor(component.networkModule)
            26 -> DataModuleFactory.provideHostSelectionInterceptor(component.networkModule, component.sharedPrefsStorage.get() as SharedPrefsStorage)
            27 -> DataModuleFactory.provideSetApiContextInterceptor(component.networkModule, component.sharedPrefsStorage.get() as SharedPrefsStorage)
            28 -> DataModuleFactory.provideCoyoHttpLoggingInterceptor(component.networkModule)
            29 -> DataModuleFactory.provideLogErrorInterceptor(component.networkModule, component.crashProxy.get() as CrashProxy)
            30 -> DataModuleFactory.provideLastRequestInterceptor(component.networkModule, component.lastRequestHolder.get() as LastRequestHolder)
            31 -> DataModuleFactory.provideLastRequestListener(component.networkModule, component.crashProxy.get() as CrashProxy)
            // errorResponseAdapter.get() is passed without a cast, unlike the other arguments
            // here. The same holds at 43, and for sectionResponseAdapter in 66.
            32 -> DataModuleFactory.provideClientTypeHeaderInterceptor(
                component.networkModule,
                component.errorResponseAdapter.get(),
                component.resources.get() as Resources,
            )
            33 -> DataModuleFactory.provideErrorResponseAdapter(component.networkModule, component.moshi.get() as Moshi)
            34 -> DataModuleFactory.provideRefreshTokenInterceptor(
                component.networkModule,
                component.sharedPrefsStorage.get() as SharedPrefsStorage,
                component.tokenRefresher.get() as TokenRefresher,
                component.crashProxy.get() as CrashProxy,
                component.errorHandler.get() as ErrorHandler,
            )
            // provideTokenRepository() is called directly in 35, 40 and 45 rather than through a
            // component provider. Each run of those branches makes its own call, so any sharing of
            // the result rests on that factory method.
            35 -> DataModuleFactory.provideTokenRefresher(
                component.networkModule,
                component.sharedPrefsStorage.get() as SharedPrefsStorage,
                component.onboardApiInterface.get() as OnboardApiInterface,
                DataModuleFactory.provideTokenRepository(),
                component.networkDispatcher.get() as CoroutineContext,
            )
            // Binding 36 follows the shape of 22 but passes component.onboardHttpClient instead of
            // component.okHttpClient.
            36 -> DataModuleFactory.provideOnboardApiInterface(
                component.networkModule,
                component.moshi.get() as Moshi,
                component.networkScheduler.get() as Scheduler,
                component.onboardHttpClient.get() as OkHttpClient,
            )
            37 -> DataModuleFactory.provideExecutorDispatcher(component.schedulerModule, component.backgroundExecutor.get() as Executor)
            38 -> DataModuleFactory.provideBackgroundExecutor(component.schedulerModule)
            39 -> DataModuleFactory.provideRefreshInterceptorDefault(
                component.networkModule,
                component.httpClient.get() as OkHttpClient,
                component.defaultHeadersInterceptor.get() as DefaultHeadersInterceptor,
                component.tokenInterceptor.get() as TokenInterceptor,
                component.badRequestInterceptor.get() as BadRequestInterceptor,
            )
            40 -> DataModuleFactory.provideOnboardAuthInterceptor(
                component.networkModule,
                component.sharedPrefsStorage.get() as SharedPrefsStorage,
                DataModuleFactory.provideTokenRepository(),
                component.networkDispatcher.get() as CoroutineContext,
            )
            41 -> DataModuleFactory.provideApiDispatcher(component.schedulerModule, component.executorScheduler.get() as Scheduler)
            42 -> DataModuleFactory.provideWorkerDispatcher(component.schedulerModule, component.dbExecutor.get() as Executor)
            43 -> DataModuleFactory.provideBadRequestInterceptor(component.networkModule, component.errorResponseAdapter.get())
            44 -> {
                val context = component.contextHolder.context
                Preconditions.checkNotNullFromProvides(context)
                ErrorHandler(component.translationsRepository.get() as TranslationsRepository)
            }
            45 -> DataModuleFactory.provideSessionCookieInterceptor(
                component.networkModule,
                component.sharedPrefsStorage.get() as SharedPrefsStorage,
                component.onboardApiInterface.get() as OnboardApiInterface,
                component.errorHandler.get() as ErrorHandler,
                DataModuleFactory.provideTokenRepository(),
                component.networkDispatcher.get() as CoroutineContext,
            )
            // Binding 46 constructs MessagesSyncerFactory directly instead of through
            // syncerModule. It calls createMessageRepository() on each run.
            46 -> sync.MessagesSyncerFactory(
                component.createMessageRepository(),
                component.coyoApiInterface.get() as CoyoApiInterface,
                component.syncDispatcher.get() as CoroutineContext,
            )
            // AppComponent2.activeChannelDao(component) is a static helper on the component class,
            // called directly here and in 48.
            47 -> DataModuleFactory.provideZippedContactsSyncer(
                component.syncerModule,
                component.fileSource.get() as FileSource,
                component.coyoApiInterface.get() as CoyoApiInterface,
                component.syncDispatcher.get() as CoroutineContext,
                AppComponent2.activeChannelDao(component),
            )
            // Binding 48 passes eleven arguments, including configString cast to a raw String.
            // featureManager() is another direct component call, used again in 70, 72, 74, 128 and
            // the like repositories.
            48 -> DataModuleFactory.provideContactsSyncer(
                component.syncerModule,
                component.configString.get() as String,
                component.syncDispatcher.get() as CoroutineContext,
                component.okHttpClient.get() as OkHttpClient,
                component.moshi.get() as Moshi,
                AppComponent2.activeChannelDao(component),
                component.sharedPrefsStorage.get() as SharedPrefsStorage,
                component.fileSource.get() as FileSource,
                component.uniqueIdProvider.get() as UniqueIdProvider,
                component.featureManager(),
                component.contactsCache.get() as ContactsCache,
            )
            49 -> {
                val context = component.contextHolder.context
                Preconditions.checkNotNullFromProvides(context)
                AppModuleFactory.provideFileSource(component.appModule, context)
            }
            50 -> AppModuleFactory.provideUniqueIdGenerator2(component.appModule)
            // The DAO comes from calling analyticsDao() on the object component.coyoDatabase
            // returns, so the database binding is resolved before the repository is built.
            51 -> AnalyticsEventRepository(
                component.mixpanelManager.get() as MixpanelManager,
                (component.coyoDatabase.get() as CoyoDatabase).analyticsDao(),
                component.sharedPrefsStorage.get() as SharedPrefsStorage,
                component.coyoApiInterface.get() as CoyoApiInterface,
            )
            // Binding 52 passes syncerModule the same messagesDaoWrapper() call as 11 and 63, plus
            // the API and syncDispatcher.
            52 -> DataModuleFactory.provideChannelSyncer2(
                component.syncerModule,
                component.messagesDaoWrapper(),
                component.coyoApiInterface.get() as CoyoApiInterface,
                component.syncDispatcher.get() as CoroutineContext,
            )
            53 -> {
                val context = component.contextHolder.context
                Preconditions.checkNotNullFromProvides(context)
                AppModuleFactory.provideFileRepository(
                    component.appModule,
                    context,
                    component.uniqueIdProvider.get() as UniqueIdProvider,
                    component.sharedPrefsStorage.get() as SharedPrefsStorage,
                    component.coyoDatabase.get() as CoyoDatabase,
                    component.networkDispatcher.get() as CoroutineContext,
                )
            }
            // syncDispatcher is cast to CoroutineDispatcher here but to CoroutineContext in 11,
            // 15, 46, 47, 48 and 52. A CoroutineDispatcher is a CoroutineContext, so both casts
            // succeed when the provider yields a dispatcher.
            54 -> TimelineItemRepository(
                component.syncDispatcher.get() as CoroutineDispatcher,
                component.coyoApiInterface.get() as CoyoApiInterface,
                component.errorHandler.get() as ErrorHandler,
                component.timelineDao.get() as TimelineDao,
                (component.coyoDatabase.get() as CoyoDatabase).attachmentDao(),
            )
            55 -> SurveyLinkService(component.coyoApiInterface.get() as CoyoApiInterface, component.sessionCookieStore.get() as SessionCookieStore)
            56 -> {
                val context = component.contextHolder.context
                Preconditions.checkNotNullFromProvides(context)
                AppModuleFactory.provideImageConfig(component.appModule, context)
            }
            57 -> AppModuleFactory.provideMimeTypeGuesser(component.appModule)
            58 -> {
                val context = component.contextHolder.context
                Preconditions.checkNotNullFromProvides(context)
                AppModuleFactory.provideCacheDirectory(
                    component.appModule,
                    context,
                    component.uniqueable.get() as Uniqueable,
                    component.attachmentRepository.get() as AttachmentRepository,
                )
            }
            // 59 and 60 pass the whole database to databaseModule. 89 and the later DAO branches
            // instead call the accessor themselves and null-check its result.
            59 -> DataModuleFactory.provideFileRecordDao(component.databaseModule, component.coyoDatabase.get() as CoyoDatabase)
            60 -> DataModuleFactory.provideContactDao(component.databaseModule, component.coyoDatabase.get() as CoyoDatabase)
            61 -> DataModuleFactory.provideDataDispatcher(component.schedulerModule, component.networkScheduler.get() as Scheduler)
            62 -> {
                val context = component.contextHolder.context
                Preconditions.checkNotNullFromProvides(context)
                AppModuleFactory.provideConnectivityMonitor(component.appModule, context)
            }
            // AppComponent2.createChannelsRepository(component) is another static helper, called
            // on every run of 63.
            63 -> ChannelCoroutineScope(
                AppComponent2.createChannelsRepository(component),
                component.errorHandler.get() as ErrorHandler,
                component.messagesDaoWrapper(),
                component.dispatcher.get() as CoroutineContext,
            )
            64 -> {
                val context = component.contextHolder.context
                Preconditions.checkNotNullFromProvides(context)
                PreviewManager(
                    context,
                    component.coyoApiInterface.get() as CoyoApiInterface,
                    component.sharedPrefsStorage.get() as SharedPrefsStorage,
                    component.dispatcher.get() as CoroutineContext,
                    component.errorHandler.get() as ErrorHandler,
                    component.webSocketServiceStarter.get() as WebSocketServiceStarter,
                )
            }
            65 -> ChannelReadSender(component.networkScheduler.get() as Scheduler, component.coyoApiInterface.get() as CoyoApiInterface)
            // ConfigRepository gathers eight dependencies. Among them are the uncast section
            // response adapter, the Firebase data service and the JIT translation repository.
            66 -> ConfigRepository(
                component.coyoApiInterface.get() as CoyoApiInterface,
                component.onboardApiInterface.get() as OnboardApiInterface,
                component.sharedPrefsStorage.get() as SharedPrefsStorage,
                component.coyoFirebaseDataService.get() as CoyoFirebaseDataService,
                component.dispatcher.get() as CoroutineContext,
                component.errorHandler.get() as ErrorHandler,
                component.sectionResponseAdapter.get(),
                component.jitTranslationRepository.get() as JitTranslationRepository,
            )
            67 -> CoyoFirebaseDataService(component.crashProxy.get() as CrashProxy)
            68 -> {
                val moshi = component.moshi.get() as Moshi
                // Types.newParameterizedType supplies the element type that List::class.java alone
                // loses to erasure. The adapter therefore decodes a JSON array into
                // SectionResponse objects rather than untyped maps.
                moshi.adapter<List<SectionResponse>>(Types.newParameterizedType(List::class.java, SectionResponse::class.java))
            }
            69 -> {
                val sharedPrefsStorage = component.sharedPrefsStorage.get() as SharedPrefsStorage
                val coyoApiInterface = component.coyoApiInterface.get() as CoyoApiInterface
                WidgetConfigService(coyoApiInterface, sharedPrefsStorage)
            }
            70 -> {
                val sharedPrefsStorage = component.sharedPrefsStorage.get() as SharedPrefsStorage
                val coyoApiInterface = component.coyoApiInterface.get() as CoyoApiInterface
                val featureManager = component.featureManager()
                val dispatcher = component.dispatcher.get() as CoroutineContext
                val memoryDatabase = component.memoryDatabase.get() as CoyoMemoryDatabase
                val mixpanelManager = component.mixpanelManager.get() as MixpanelManager
                WidgetLayoutRepository(featureManager, coyoApiInterface, memoryDatabase, sharedPrefsStorage, mixpanelManager, dispatcher)
            }
            71 -> {
                val context = component.contextHolder.context
                Preconditions.checkNotNullFromProvides(context)
                val dbExecutor = component.dbExecutor.get() as Executor
                // In-memory Room database builder
                val builder = Room.inMemoryDatabaseBuilder(context, CoyoMemoryDatabase::class.java)
                // The executor is set on the builder before build() builds the database. Setting it
                // after build() would not reach the built instance.
                builder.setQueryExecutor(dbExecutor)
                // Both calls turn on destructive fallback, so on a schema version mismatch Room
                // recreates the tables instead of failing for want of a migration. For an
                // in-memory database, the contents do not outlive the process anyway.
                builder.fallbackToDestructiveMigration(true)
                builder.fallbackToDestructiveMigrationOnDowngrade(true)
                // Each time this branch runs, build() builds a new CoyoMemoryDatabase from a fresh
                // builder.
                builder.build()
            }
            // MixpanelManager, the alias of AnalyticsTracker, is built around the MixpanelAPI from
            // component.mixpanelApi. 51 and 70 read it back through component.mixpanelManager.
            72 -> MixpanelManager(
                component.sharedPrefsStorage.get() as SharedPrefsStorage,
                component.featureManager(),
                component.dispatcher.get() as CoroutineContext,
                component.mixpanelApi.get() as MixpanelAPI,
            )
            73 -> {
                val context = component.contextHolder.context
                Preconditions.checkNotNullFromProvides(context)
                AppModuleFactory.provideLogTree(component.appModule, context)
            }
            74 -> OnboardRepository(
                component.coyoApiInterface.get() as CoyoApiInterface,
                component.onboardApiInterface.get() as OnboardApiInterface,
                component.sharedPrefsStorage.get() as SharedPrefsStorage,
                component.dispatcher.get() as CoroutineContext,
                component.errorHandler.get() as ErrorHandler,
                component.featureManager(),
            )
            75 -> {
                val context = component.contextHolder.context
                Preconditions.checkNotNullFromProvides(context)
                ContextProvider(context)
            }
            // IndexedProvider is given this provider and an index. 76, 77, 85, 87 and 91 use
            // indices 0 to 4, one each.
            76 -> IndexedProvider(this, 0)
            77 -> IndexedProvider(this, 1)
            78 -> NotificationImageLoader(component.imageLoader.get() as ImageLoader, component.imageUrlFormatter.get() as ImageUrlFormatter)
            79 -> {
                val context = component.contextHolder.context
                Preconditions.checkNotNullFromProvides(context)
                val imageUrlFormatter = component.imageUrlFormatter.get() as ImageUrlFormatter
                val glide = component.glide.get() as RequestManager
                // The URL lambda captures the formatter fetched just above. Every URL the loader
                // resolves goes through that one ImageUrlFormatter instance, not a fresh provider
                // call.
                ImageLoader(context, glide) { imageUrlFormatter.resolveUrl(it) }
            }
            80 -> {
                val context = component.contextHolder.context
                Preconditions.checkNotNullFromProvides(context)
                ImageUrlFormatter(context, component.sharedPrefsStorage.get() as SharedPrefsStorage)
            }
            81 -> AttachmentsImageUrlFormatter(component.sharedPrefsStorage.get() as SharedPrefsStorage, component.previewManager.get() as PreviewManager)
            82 -> {
                val context = component.contextHolder.context
                Preconditions.checkNotNullFromProvides(context)
                // Glide.with(context) returns a RequestManager tied to that context. The check
                // below throws if the result is null, before it is handed out.
                val requests = Glide.with(context)
                Preconditions.checkNotNullFromProvides(requests)
                requests
            }
            83 -> {
                val context = component.contextHolder.context
                Preconditions.checkNotNullFromProvides(context)
                ContactUtils(context, component.sharedPrefsStorage.get() as SharedPrefsStorage)
            }
            84 -> ImageLoaderViewModel(component.previewManager.get() as PreviewManager)
            85 -> IndexedProvider(this, 2)
            86 -> {
                val memoryDatabase = component.memoryDatabase.get() as CoyoMemoryDatabase
                val dao = memoryDatabase.fileLikeDao()
                Preconditions.checkNotNullFromProvides(dao)
                dao
            }
            87 -> IndexedProvider(this, 3)
            88 -> {
                val fileUploader = component.fileUploader.get() as ServiceRepository
                val uploadRepository = AppComponent2.createUploadRepository(component)
                val context = component.contextHolder.context
                Preconditions.checkNotNullFromProvides(context)
                val mimeTypeGuesser = component.mimeTypeGuesser.get() as MimeTypeGuesser
                // fileUploader and the upload repository are resolved before the context is
                // checked. With no context set, those two are created first and then the check
                // throws.
                AttachmentRepository(fileUploader, uploadRepository, context, mimeTypeGuesser)
            }
            89 -> {
                val coyoDatabase = component.coyoDatabase.get() as CoyoDatabase
                val dao = coyoDatabase.fileRecordDao()
                Preconditions.checkNotNullFromProvides(dao)
                dao
            }
            // DataInvalidationTracker, DownloadUrlChecker (129), ValidationHolderImpl (119),
            // AppStateHolder (120) and ApiContextHolder (147) take no dependencies, so each run is
            // a bare constructor call.
            90 -> DataInvalidationTracker()
            91 -> IndexedProvider(this, 4)
            92 -> {
                val context = component.contextHolder.context
                Preconditions.checkNotNullFromProvides(context)
                val coyoDatabase = component.coyoDatabase.get() as CoyoDatabase
                // The backend's texts for a language, read on the IO dispatcher. The API is taken at
                // the call: its client's error handler (44) needs this repository first.
                val prefs = component.sharedPrefsStorage.get()
                // On each call, the lambda blocks an IO thread in blockingFirst until the first
                // response arrives. An error from the stream is rethrown, and a null body becomes
                // an empty map through orEmpty(). associate keeps the last value for a repeated
                // key, so pairs a to 1 then a to 2 yield a=2. prefs is read once when this branch
                // runs and is captured, and MainScope() makes a new main-thread scope for each
                // provider built here.
                ig.AndroidTranslationsProvider(context, { language ->
                    val api = component.coyoApiInterface.get() as CoyoApiInterface
                    kotlinx.coroutines.withContext(kotlinx.coroutines.Dispatchers.IO) {
                        api.getTranslations(translations.translationsPath(prefs, language)).blockingFirst()
                            .body().orEmpty().associate { it.key to it.value }
                    }
                }, MainScope())
            }
            // 86, 93 to 98, 100 to 103, 105 to 107, 132, 141 and 143 each return a DAO from
            // component.memoryDatabase. Their rows live only as long as that in-memory Room
            // database. The check throws if an accessor returns null.
            93 -> {
                val memoryDatabase = component.memoryDatabase.get() as CoyoMemoryDatabase
                val channelStore = memoryDatabase.channelStore()
                Preconditions.checkNotNullFromProvides(channelStore)
                channelStore
            }
            94 -> {
                val memoryDatabase = component.memoryDatabase.get() as CoyoMemoryDatabase
                val dao = memoryDatabase.pageDao()
                Preconditions.checkNotNullFromProvides(dao)
                dao
            }
            95 -> {
                val memoryDatabase = component.memoryDatabase.get() as CoyoMemoryDatabase
                val dao = memoryDatabase.appsDao()
                Preconditions.checkNotNullFromProvides(dao)
                dao
            }
            96 -> {
                val memoryDatabase = component.memoryDatabase.get() as CoyoMemoryDatabase
                val dao = memoryDatabase.communityDao()
                Preconditions.checkNotNullFromProvides(dao)
                dao
            }
            97 -> {
                val memoryDatabase = component.memoryDatabase.get() as CoyoMemoryDatabase
                val dao = memoryDatabase.fileLikeableDao()
                Preconditions.checkNotNullFromProvides(dao)
                dao
            }
            98 -> {
                val memoryDatabase = component.memoryDatabase.get() as CoyoMemoryDatabase
                val dao = memoryDatabase.wikiArticleWidgetDao()
                Preconditions.checkNotNullFromProvides(dao)
                dao
            }
            // WidgetRepositoryImpl needs nine DAO providers plus the API, error handler,
            // dispatcher and translations repository. The providers are asked in argument order
            // when binding 99 is requested.
            99 -> WidgetRepositoryImpl(
                component.coyoApiInterface.get() as CoyoApiInterface,
                component.errorHandler.get() as ErrorHandler,
                component.widgetDao.get() as WidgetDao,
                component.widgetItemDao.get() as WidgetItemDao,
                component.widgetFileDao.get() as WidgetFileDao,
                component.widgetPageDao.get() as WidgetPageDao,
                component.widgetLinkDao.get() as WidgetLinkDao,
                component.dispatcher.get() as CoroutineContext,
                component.timelineDao.get() as TimelineDao,
                component.translationsRepository.get() as TranslationsRepository,
                component.widgetMediaDao.get() as WidgetMediaDao,
                component.widgetPollDao.get() as WidgetPollDao,
                component.widgetEventDao.get() as WidgetEventDao,
            )
            else -> throw AssertionError(id)
        }
    }

    /**
     * get() is the Provider entry point and splits id by hundreds. For example, 137 / 100 = 1
     * selects the inner when and its branch 137, while 250 / 100 = 2 and -150 / 100 = -1 reach the
     * outer else. Because T is erased, the cast to T checks nothing at runtime, and a wrong type
     * surfaces as ClassCastException where the caller uses the result.
     */
    @Suppress("UNCHECKED_CAST")
    override fun get(): T {
        when (id / 100) {
            0 -> {
                return get0To99() as T
            }
            1 -> {
                return when (id) {
                    100 -> {
                        val memoryDatabase = component.memoryDatabase.get() as CoyoMemoryDatabase
                        val dao = memoryDatabase.newsDao()
                        Preconditions.checkNotNullFromProvides(dao)
                        dao
                    }
                    101 -> {
                        val memoryDatabase = component.memoryDatabase.get() as CoyoMemoryDatabase
                        val dao = memoryDatabase.communityMemberDao()
                        Preconditions.checkNotNullFromProvides(dao)
                        dao
                    }
                    102 -> {
                        val memoryDatabase = component.memoryDatabase.get() as CoyoMemoryDatabase
                        val dao = memoryDatabase.channelDao()
                        Preconditions.checkNotNullFromProvides(dao)
                        dao
                    }
                    103 -> {
                        val memoryDatabase = component.memoryDatabase.get() as CoyoMemoryDatabase
                        val dao = memoryDatabase.newsFeedDao()
                        Preconditions.checkNotNullFromProvides(dao)
                        dao
                    }
                    104 -> {
                        // The new colleagues sit beside the contacts their strip joins them to.
                        val memoryDatabase = component.coyoDatabase.get() as CoyoDatabase
                        // This DAO is read from component.coyoDatabase cast to CoyoDatabase, not
                        // from component.memoryDatabase as in 100 to 103 and 105 to 107.
                        val dao = memoryDatabase.newColleagueDao()
                        Preconditions.checkNotNullFromProvides(dao)
                        dao
                    }
                    105 -> {
                        val memoryDatabase = component.memoryDatabase.get() as CoyoMemoryDatabase
                        val dao = memoryDatabase.pageWidgetDao()
                        Preconditions.checkNotNullFromProvides(dao)
                        dao
                    }
                    106 -> {
                        val memoryDatabase = component.memoryDatabase.get() as CoyoMemoryDatabase
                        val dao = memoryDatabase.wikiArticleDao()
                        Preconditions.checkNotNullFromProvides(dao)
                        dao
                    }
                    107 -> {
                        val memoryDatabase = component.memoryDatabase.get() as CoyoMemoryDatabase
                        val dao = memoryDatabase.latestFilesDao()
                        Preconditions.checkNotNullFromProvides(dao)
                        dao
                    }
                    // Binding 108 calls channelDao() on CoyoDatabase, while 102 calls an accessor
                    // of the same name on the in-memory database. 107 and 130 split
                    // latestFilesDao() the same way.
                    108 -> {
                        val coyoDatabase = component.coyoDatabase.get() as CoyoDatabase
                        val dao = coyoDatabase.channelDao()
                        Preconditions.checkNotNullFromProvides(dao)
                        dao
                    }
                    109 -> AppsRepository(
                        component.coyoApiInterface.get() as CoyoApiInterface,
                        component.pageDao.get() as PageDao,
                        component.communityDao.get() as CommunityDao,
                        component.errorHandler.get() as ErrorHandler,
                        component.dispatcher.get() as CoroutineContext,
                        component.appsDao.get() as AppsDao,
                    )
                    // SearchRepository takes schedulerDispatcher rather than the dispatcher
                    // provider that most repositories here receive.
                    110 -> SearchRepository(component.schedulerDispatcher.get() as CoroutineContext, component.sharedPrefsStorage.get() as SharedPrefsStorage)
                    111 -> {
                        val scheduler = component.scheduler.get() as Scheduler
                        // asCoroutineDispatcher from kotlinx-coroutines-rx2 wraps the Rx
                        // Scheduler, so coroutines dispatched on the result run on that
                        // scheduler's threads.
                        val dispatcher = scheduler.asCoroutineDispatcher()
                        Preconditions.checkNotNullFromProvides(dispatcher)
                        dispatcher
                    }
                    112 -> {
                        val context = component.contextHolder.context
                        Preconditions.checkNotNullFromProvides(context)
                        val markdownBuilder = component.markdownBuilder.get() as Markwon.Builder
                        // Adds ContextMarkdownPlugin to the builder taken from
                        // component.markdownBuilder, changing that builder before build() runs. If
                        // that provider returns the same builder on later calls, each run of this
                        // branch appends one more plugin.
                        markdownBuilder.usePlugin(ContextMarkdownPlugin(context))
                        markdownBuilder.build()
                    }
                    113 -> {
                        val context = component.contextHolder.context
                        Preconditions.checkNotNullFromProvides(context)
                        // builderNoCore leaves out CorePlugin, which is why it is added explicitly
                        // as the first plugin below. The builder is returned unbuilt. 112 and 136
                        // call build() on the builder they read from component.markdownBuilder.
                        val markdownBuilder = Markwon.builderNoCore(context)
                        val plugins = markdownBuilder
                        // Plugins are appended in the order written: CorePlugin,
                        // CoyoMarkdownPlugin(1), SoftBreakAddsNewLinePlugin, CoyoMarkdownPlugin(0). CoyoMarkdownPlugin
                        // appears twice with different arguments.
                        plugins.usePlugin(CorePlugin.create())
                        plugins.usePlugin(CoyoMarkdownPlugin(1))
                        plugins.usePlugin(SoftBreakAddsNewLinePlugin.create())
                        plugins.usePlugin(CoyoMarkdownPlugin(0))
                        markdownBuilder
                    }
                    114 -> {
                        val context = component.contextHolder.context
                        Preconditions.checkNotNullFromProvides(context)
                        val okHttpClient = component.okHttpClient.get() as OkHttpClient
                        // Coil's okHttpClient takes a factory lambda. Returning the client fetched
                        // above makes this image loader use component.okHttpClient rather than a
                        // client of its own.
                        val imageLoaderBuilder = coil.ImageLoader.Builder(context)
                        imageLoaderBuilder.okHttpClient { okHttpClient }
                        imageLoaderBuilder.build()
                    }
                    115 -> {
                        val context = component.contextHolder.context
                        Preconditions.checkNotNullFromProvides(context)
                        ResourcesHolder(context.resources)
                    }
                    116 -> {
                        val context = component.contextHolder.context
                        Preconditions.checkNotNullFromProvides(context)
                        FilePreviewHolderImpl(context)
                    }
                    117 -> TextHolderImpl(component.sharedPrefsStorage.get() as SharedPrefsStorage)
                    118 -> {
                        val contactUtils = component.contactUtils.get() as ContactUtils
                        // ContactsHelper here and WebDownloadListener in 127 take
                        // CoyoApplication.instance instead of component.contextHolder.context, so
                        // no context check guards them.
                        ContactsHelper(CoyoApplication.instance, contactUtils)
                    }
                    119 -> ValidationHolderImpl()
                    120 -> AppStateHolder()
                    121 -> {
                        val coyoDatabase = component.coyoDatabase.get() as CoyoDatabase
                        val dao = coyoDatabase.videoStore()
                        Preconditions.checkNotNullFromProvides(dao)
                        dao
                    }
                    // 122, 124 and 151 to 168 each ask Moshi for an adapter of one class on every
                    // run. Moshi throws IllegalArgumentException if it cannot create an adapter
                    // for that type.
                    122 -> (component.moshi.get() as Moshi).adapter(FirebasePayload::class.java)
                    123 -> WebLoginJsBridge(component.sharedPrefsStorage.get() as SharedPrefsStorage, component.webLoginEventAdapter.get() as JsonAdapter<WebLoginEvent>)
                    124 -> (component.moshi.get() as Moshi).adapter(WebLoginEvent::class.java)
                    125 -> CookieStore(
                        component.sharedPrefsStorage.get() as SharedPrefsStorage,
                        component.cookieManager.get() as CookieManager,
                        component.coyoApiInterface.get() as CoyoApiInterface,
                    )
                    126 -> {
                        // CookieManager.getInstance() returns the WebView cookie manager shared by
                        // the whole process, so every run of 126 hands out the same object.
                        val cookieManager = CookieManager.getInstance()
                        Preconditions.checkNotNullFromProvides(cookieManager)
                        cookieManager
                    }
                    127 -> WebDownloadListener(CoyoApplication.instance)
                    128 -> {
                        val moshi = component.moshi.get() as Moshi
                        val featureManager = component.featureManager()
                        // 128 asks Moshi for its WebLoginEvent adapter here, while 123 takes one
                        // from component.webLoginEventAdapter.
                        val adapter = moshi.adapter(WebLoginEvent::class.java)
                        WebViewFrontendInterface(adapter, featureManager)
                    }
                    129 -> DownloadUrlChecker()
                    130 -> {
                        val coyoDatabase = component.coyoDatabase.get() as CoyoDatabase
                        val dao = coyoDatabase.latestFilesDao()
                        Preconditions.checkNotNullFromProvides(dao)
                        dao
                    }
                    131 -> WebSocketSubscriptionManager(component.webSocketServiceStarter.get() as WebSocketServiceStarter)
                    132 -> {
                        val memoryDatabase = component.memoryDatabase.get() as CoyoMemoryDatabase
                        val dao = memoryDatabase.simpleFilterItemDao()
                        Preconditions.checkNotNullFromProvides(dao)
                        dao
                    }
                    // The LikesRepository bindings 133, 139, 142 and 145 differ only in their
                    // likeable DAO argument: comments in 133, files in 139, and timeline in both
                    // 142 and 145. Each run still constructs its own repository.
                    133 -> LikesRepository(
                        component.dispatcher.get() as CoroutineContext,
                        component.memoryDatabase.get() as CoyoMemoryDatabase,
                        component.coyoDatabase.get() as CoyoDatabase,
                        component.coyoApiInterface.get() as CoyoApiInterface,
                        component.commentLikeableDao.get() as CommentLikeableDao,
                        component.errorHandler.get() as ErrorHandler,
                        component.featureManager(),
                    )
                    134 -> {
                        val context = component.contextHolder.context
                        Preconditions.checkNotNullFromProvides(context)
                        NetworkInfoHolder(context)
                    }
                    135 -> {
                        val context = component.contextHolder.context
                        Preconditions.checkNotNullFromProvides(context)
                        ResourceProvider(context.resources)
                    }
                    136 -> {
                        val context = component.contextHolder.context
                        Preconditions.checkNotNullFromProvides(context)
                        val markdownBuilder = component.markdownBuilder.get() as Markwon.Builder
                        val markdownTheme = component.markdownTheme.get() as MarkwonTheme
                        val markwon = markdownBuilder.build()
                        // entries is a new editor builder on every run of this branch, so registrations
                        // from earlier runs are not carried over.
                        val entries = MarkwonEditor.builder(markwon)
                        // entriesByKey is keyed by each entry's key(). If two entries report equal
                        // keys, the later put replaces the earlier one, and only that entry is
                        // registered below.
                        val entriesByKey = HashMap<Any?, Any?>(0)
                        val entry = MarkdownEntry(0)
                        entriesByKey.put(entry.key(), entry)
                        val entry1 = MarkdownEntry(1)
                        entriesByKey.put(entry1.key(), entry1)
                        val entry2 = MarkdownEntry(2)
                        entriesByKey.put(entry2.key(), entry2)
                        val themedEntry = ThemedMarkdownEntry(markdownTheme, 0)
                        entriesByKey.put(themedEntry.key(), themedEntry)
                        val themedEntry1 = ThemedMarkdownEntry(markdownTheme, 1)
                        entriesByKey.put(themedEntry1.key(), themedEntry1)
                        val contextEntry = ThemedMarkdownEntry(context, 2)
                        entriesByKey.put(contextEntry.key(), contextEntry)
                        // HashMap iteration order is not insertion order, so the entries may be
                        // registered in a different order from the puts above; build() adds the
                        // punctuation span before the entries' spans.
                        for (value in entriesByKey.values) {
                            @Suppress("UNCHECKED_CAST")
                            entries.useEditHandler(value as EditHandler<Any>)
                        }
                        entries.build()
                    }
                    137 -> {
                        val context = component.contextHolder.context
                        Preconditions.checkNotNullFromProvides(context)
                        // The theme is built from context with the defaults, a new MarkwonTheme
                        // on each run.
                        val themeBuilder = MarkwonTheme.builderWithDefaults(context)
                        themeBuilder.build()
                    }
                    138 -> {
                        CoyoApplication.instance
                        ApplicationInfoProvider()
                    }
                    139 -> LikesRepository(
                        component.dispatcher.get() as CoroutineContext,
                        component.memoryDatabase.get() as CoyoMemoryDatabase,
                        component.coyoDatabase.get() as CoyoDatabase,
                        component.coyoApiInterface.get() as CoyoApiInterface,
                        component.fileLikeableDao.get() as FileLikeableDao,
                        component.errorHandler.get() as ErrorHandler,
                        component.featureManager(),
                    )
                    140 -> {
                        val coyoDatabase = component.coyoDatabase.get() as CoyoDatabase
                        val dao = coyoDatabase.userDao()
                        Preconditions.checkNotNullFromProvides(dao)
                        dao
                    }
                    141 -> {
                        val memoryDatabase = component.memoryDatabase.get() as CoyoMemoryDatabase
                        val dao = memoryDatabase.communityWidgetDao()
                        Preconditions.checkNotNullFromProvides(dao)
                        dao
                    }
                    142 -> LikesRepository(
                        component.dispatcher.get() as CoroutineContext,
                        component.memoryDatabase.get() as CoyoMemoryDatabase,
                        component.coyoDatabase.get() as CoyoDatabase,
                        component.coyoApiInterface.get() as CoyoApiInterface,
                        component.timelineLikeableDao.get() as TimelineLikeableDao,
                        component.errorHandler.get() as ErrorHandler,
                        component.featureManager(),
                    )
                    143 -> {
                        val memoryDatabase = component.memoryDatabase.get() as CoyoMemoryDatabase
                        val dao = memoryDatabase.commentDao()
                        Preconditions.checkNotNullFromProvides(dao)
                        dao
                    }
                    // LikeCountUpdaterImpl works from the API and the in-memory database, with no
                    // likeable DAO and no dispatcher argument.
                    144 -> LikeCountUpdaterImpl(
                        component.coyoApiInterface.get() as CoyoApiInterface,
                        component.memoryDatabase.get() as CoyoMemoryDatabase,
                        component.featureManager(),
                        component.errorHandler.get() as ErrorHandler,
                    )
                    145 -> LikesRepository(
                        component.dispatcher.get() as CoroutineContext,
                        component.memoryDatabase.get() as CoyoMemoryDatabase,
                        component.coyoDatabase.get() as CoyoDatabase,
                        component.coyoApiInterface.get() as CoyoApiInterface,
                        component.timelineLikeableDao.get() as TimelineLikeableDao,
                        component.errorHandler.get() as ErrorHandler,
                        component.featureManager(),
                    )
                    146 -> {
                        val context = component.contextHolder.context
                        Preconditions.checkNotNullFromProvides(context)
                        // TranslationsProviderImpl in 146 is a separate type from the
                        // ig.AndroidTranslationsProvider of 92. It receives the API and the
                        // in-memory database directly rather than a fetch lambda.
                        TranslationsProviderImpl(
                            context,
                            component.coyoApiInterface.get() as CoyoApiInterface,
                            component.memoryDatabase.get() as CoyoMemoryDatabase,
                        )
                    }
                    147 -> ApiContextHolder()
                    148 -> {
                        val context = component.contextHolder.context
                        Preconditions.checkNotNullFromProvides(context)
                        // contentResolver is read from the context at call time, and the second
                        // check guards the platform getter's result before it is returned.
                        val contentResolver = context.contentResolver
                        Preconditions.checkNotNullFromProvides(contentResolver)
                        contentResolver
                    }
                    149 -> UniqueIdGeneratorImpl(component.sharedPrefsStorage.get() as SharedPrefsStorage, component.uniqueable.get() as Uniqueable)
                    150 -> {
                        val httpClient = component.httpClient.get() as OkHttpClient
                        val defaultHeadersInterceptor = component.defaultHeadersInterceptor.get() as DefaultHeadersInterceptor
                        val sessionCookieInterceptor = component.sessionCookieInterceptor.get() as SessionCookieInterceptor
                        val badRequestInterceptor = component.badRequestInterceptor.get() as BadRequestInterceptor
                        // Three interceptors are added to httpClient.newBuilder(), in this order:
                        // default headers, session cookie, bad
                        // request. Unlike 23, AuthTokenInterceptor and CacheControlInterceptor are
                        // not among them.
                        val builder = httpClient.newBuilder()
                        builder.addInterceptor(defaultHeadersInterceptor)
                        builder.addInterceptor(sessionCookieInterceptor)
                        builder.addInterceptor(badRequestInterceptor)
                        // Ping interval of 10 seconds
                        builder.pingInterval(10, TimeUnit.SECONDS)
                        // build() gives a separate client that shares httpClient's connection pool
                        // and dispatcher, because newBuilder() carries them over. The interceptors
                        // added above run after any httpClient already has. With pingInterval set,
                        // OkHttp pings web sockets and HTTP/2 connections every 10 seconds and
                        // treats a ping left without a pong as lost connectivity.
                        builder.build()
                    }
                    // 151 to 168 cover the web socket payload types: a base response, message,
                    // channel and preview events, and comment, timeline and file like events. 161,
                    // 162 and 168 use the names TimelineLikeResponse, LikeResponse and
                    // FileLikeResponse for three nested LikeResponse classes.
                    151 -> (component.moshi.get() as Moshi).adapter(WebSocketBaseResponse::class.java)
                    152 -> (component.moshi.get() as Moshi).adapter(WebSocketMessageCreatedResponse::class.java)
                    153 -> (component.moshi.get() as Moshi).adapter(WebSocketChannelStatusUpdatedResponse::class.java)
                    154 -> (component.moshi.get() as Moshi).adapter(WebSocketChannelUpdatedResponse::class.java)
                    155 -> (component.moshi.get() as Moshi).adapter(WebSocketChannelLeaveResponse::class.java)
                    156 -> (component.moshi.get() as Moshi).adapter(WebSocketPreviewStatusResponse::class.java)
                    157 -> (component.moshi.get() as Moshi).adapter(Created::class.java)
                    158 -> (component.moshi.get() as Moshi).adapter(Updated::class.java)
                    159 -> (component.moshi.get() as Moshi).adapter(Deleted::class.java)
                    160 -> (component.moshi.get() as Moshi).adapter(Reported::class.java)
                    161 -> (component.moshi.get() as Moshi).adapter(TimelineLikeResponse::class.java)
                    162 -> (component.moshi.get() as Moshi).adapter(LikeResponse::class.java)
                    163 -> (component.moshi.get() as Moshi).adapter(UpdatedResponse::class.java)
                    164 -> (component.moshi.get() as Moshi).adapter(ItemDeletedResponse::class.java)
                    165 -> (component.moshi.get() as Moshi).adapter(ItemReportedResponse::class.java)
                    166 -> (component.moshi.get() as Moshi).adapter(WebSocketNotificationResponse::class.java)
                    167 -> (component.moshi.get() as Moshi).adapter(ItemCreated::class.java)
                    168 -> (component.moshi.get() as Moshi).adapter(FileLikeResponse::class.java)
                    // ChannelPreferences is the highest id handled. Ids 170 to 199 fall to the
                    // else below and throw AssertionError.
                    169 -> ChannelPreferences(component.sharedPrefsStorage.get() as SharedPrefsStorage)
                    else -> throw AssertionError(id)
                } as T
            }
            else -> throw AssertionError(id)
        }
    }

}
