/*
 * Builds and holds the application's object graph. Each binding id gets one provider field, and
 * almost all of them are memoized, so one instance per id is shared across the app. Named
 * properties, typed getters and Java-facing fields then hand out those same provider objects under
 * the names and types their callers expect. The companion's JvmStatic functions, and the instance
 * methods that forward to them, build new objects on each call by reading several memoized
 * providers and casting each value. Every value is held as Provider<Any>, so a wrong type shows up
 * only as a ClassCastException when get() runs, not when the code compiles.
 */
package app.di2

import android.content.Context
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.mixpanel.android.mpmetrics.MixpanelAPI
import crash.CrashProxyState
import dagger.hilt.internal.GeneratedComponent
import services.WebSocketServiceStarter
import services.WebSocketServiceStarter as ServiceStarter
import app.messaging.ServiceRepository
import dagger.internal.DoubleCheck
import dagger.internal.Preconditions
import dagger.internal.SingleCheck
import javax.inject.Provider
import app.imageloading.TimberLogging
import android.webkit.WebStorage
import app.attachments.AttachmentOpener
import app.binding.delegates.AnalyticsParams
import app.message.repository.ChannelRepository
import app.message.repository.MessageRepository as MessageLocalStore
import app.message.repository.MessageRepository
import app.message.repository.UploadRepository
import app.messaging.AttachmentRepository as FileTransferManager
import app.messaging.FileUploader
import app.messaging.MimeTypeGuesser
import app.messaging.PreviewManager
import app.persistence.dao.ContactDao
import app.prefs.shared.SharedPrefsStorage
import channels.ChannelsRepository
import com.quaranix.messenger.android.di.application.GlideConfig
import com.quaranix.messenger.android.io.api.CoyoApiInterface
import com.quaranix.messenger.android.io.persistence.CoyoDatabase
import com.quaranix.messenger.android.io.persistence.CoyoMemoryDatabase
import component.ComponentEntryPoint
import component.Injector
import app.messaging.ContextHolder
import kotlin.coroutines.CoroutineContext
import data.DataModule
import datastore.SharedDataStore
import app.event.details.EventRepository2 as DirectoryRepository
import errors.ErrorHandler
import base.FeatureManager
import lifecycle.ComponentLifecycle
import logout.LogoutUseCase
import coroutines.CoroutineContextProvider
import storage.DataStores
import notifications.Notifier
import app.persistence.dao.SyncMarkerDao
import sync.SyncMarkerDaoFactory
import modules.ClickModule
import io.reactivex.Scheduler
import repository.AnalyticsEventRepository
import repository.ChatRepository
import app.message.repository.ContactRepository
import repository.DataInvalidationTracker
import translations.TranslationsRepository
import services.SurveyLinkServiceImpl
import repositoryimpl.GlobalSearchRepositoryImpl as UploadService
import app.core.Uniqizer
import se.LaunchpadRepository as TranslationsCache

/**
 * The component that every provider field closes over. The constructor takes the modules and
 * holders. Of these, only moduleJ, moduleB, moduleG, moduleE, moduleD and moduleI get named
 * getters, and only contextHolder is read by the factories, for the application Context. Field
 * initializers run top to bottom. An initializer written as "= providerN" or "typed(providerN)"
 * copies that field's current object, so it has to stay below the field it copies. An initializer
 * that is a Provider lambda reads other fields only when get() is first called, so its place in
 * the class does not matter.
 */
class AppComponent2(
    val moduleJ: ClickModule,
    val moduleB: DataModule,
    val moduleG: ClickModule,
    val moduleE: ClickModule,
    val moduleD: ClickModule,
    val contextHolder: ContextHolder,
    val analyticsParams: AnalyticsParams,
    val errorReporter: AnalyticsParams,
    val moduleN: ClickModule,
    val moduleI: DataModule,
    val moduleK: ClickModule,
    val moduleH: ClickModule,
    val moduleF: ClickModule,
    val moduleM: ClickModule
) : ComponentBase, GlideConfig.GlideEntryPoint, GeneratedComponent, Injector, ComponentEntryPoint, ComponentLifecycle {
    val self: AppComponent2 = this

    // Each provider field is named after the binding id it is created with.
    val provider2: Provider<Any> = DoubleCheck.provider(SwitchingProvider<Any>(this, 2))

    /**
     * DoubleCheck.provider wraps the SwitchingProvider and only runs it on the first get(). After
     * that it returns the same cached object, and it locks so that two threads racing on the first
     * call still get one instance. Declaring the field builds nothing. For example, provider1
     * stays empty until some caller calls get() on it.
     */
    val provider1: Provider<Any> = DoubleCheck.provider(SwitchingProvider<Any>(this, 1))

    val provider0: Provider<Any> = DoubleCheck.provider(SwitchingProvider<Any>(this, 0))

    val provider6: Provider<Any> = DoubleCheck.provider(SwitchingProvider<Any>(this, 6))

    val provider7: Provider<Any> = DoubleCheck.provider(SwitchingProvider<Any>(this, 7))

    val provider8: Provider<Any> = DoubleCheck.provider(SwitchingProvider<Any>(this, 8))

    val provider5: Provider<Any> = DoubleCheck.provider(SwitchingProvider<Any>(this, 5))

    val provider4: Provider<Any> = DoubleCheck.provider(SwitchingProvider<Any>(this, 4))

    val provider9: Provider<Any> = DoubleCheck.provider(SwitchingProvider<Any>(this, 9))

    val provider10: Provider<Any> = DoubleCheck.provider(SwitchingProvider<Any>(this, 10))

    val provider14: Provider<Any> = DoubleCheck.provider(SwitchingProvider<Any>(this, 14))

    val provider13: Provider<Any> = DoubleCheck.provider(SwitchingProvider<Any>(this, 13))

    val provider12: Provider<Any> = DoubleCheck.provider(SwitchingProvider<Any>(this, 12))

    val provider17: Provider<Any> = DoubleCheck.provider(SwitchingProvider<Any>(this, 17))

    val provider18: Provider<Any> = DoubleCheck.provider(SwitchingProvider<Any>(this, 18))

    val provider19: Provider<Any> = DoubleCheck.provider(SwitchingProvider<Any>(this, 19))

    val provider16: Provider<Any> = DoubleCheck.provider(SwitchingProvider<Any>(this, 16))

    val provider20: Provider<Any> = DoubleCheck.provider(SwitchingProvider<Any>(this, 20))

    val provider21: Provider<Any> = DoubleCheck.provider(SwitchingProvider<Any>(this, 21))

    val provider25: Provider<Any> = DoubleCheck.provider(SwitchingProvider<Any>(this, 25))

    val provider26: Provider<Any> = DoubleCheck.provider(SwitchingProvider<Any>(this, 26))

    val provider27: Provider<Any> = DoubleCheck.provider(SwitchingProvider<Any>(this, 27))

    val provider28: Provider<Any> = DoubleCheck.provider(SwitchingProvider<Any>(this, 28))

    val provider29: Provider<Any> = DoubleCheck.provider(SwitchingProvider<Any>(this, 29))

    val provider31: Provider<Any> = DoubleCheck.provider(SwitchingProvider<Any>(this, 31))

    val provider30: Provider<Any> = DoubleCheck.provider(SwitchingProvider<Any>(this, 30))

    val provider24: Provider<Any> = DoubleCheck.provider(SwitchingProvider<Any>(this, 24))

    val provider33: Provider<Any> = DoubleCheck.provider(SwitchingProvider<Any>(this, 33))

    val provider32: Provider<Any> = DoubleCheck.provider(SwitchingProvider<Any>(this, 32))

    val provider38: Provider<Any> = DoubleCheck.provider(SwitchingProvider<Any>(this, 38))

    val provider37: Provider<Any> = DoubleCheck.provider(SwitchingProvider<Any>(this, 37))

    val provider42: Provider<Any> = DoubleCheck.provider(SwitchingProvider<Any>(this, 42))

    val provider41: Provider<Any> = DoubleCheck.provider(SwitchingProvider<Any>(this, 41))

    val provider40: Provider<Any> = DoubleCheck.provider(SwitchingProvider<Any>(this, 40))

    val provider43: Provider<Any> = DoubleCheck.provider(SwitchingProvider<Any>(this, 43))

    val provider39: Provider<Any> = DoubleCheck.provider(SwitchingProvider<Any>(this, 39))

    val provider36: Provider<Any> = DoubleCheck.provider(SwitchingProvider<Any>(this, 36))

    val provider35: Provider<Any> = DoubleCheck.provider(SwitchingProvider<Any>(this, 35))

    val provider44: Provider<Any> = DoubleCheck.provider(SwitchingProvider<Any>(this, 44))

    val provider34: Provider<Any> = DoubleCheck.provider(SwitchingProvider<Any>(this, 34))

    val provider45: Provider<Any> = DoubleCheck.provider(SwitchingProvider<Any>(this, 45))

    val provider46: Provider<Any> = DoubleCheck.provider(SwitchingProvider<Any>(this, 46))

    val provider23: Provider<Any> = DoubleCheck.provider(SwitchingProvider<Any>(this, 23))

    val provider22: Provider<Any> = DoubleCheck.provider(SwitchingProvider<Any>(this, 22))

    val provider15: Provider<Any> = DoubleCheck.provider(SwitchingProvider<Any>(this, 15))

    val provider47: Provider<Any> = DoubleCheck.provider(SwitchingProvider<Any>(this, 47))

    val provider49: Provider<Any> = DoubleCheck.provider(SwitchingProvider<Any>(this, 49))

    val provider50: Provider<Any> = DoubleCheck.provider(SwitchingProvider<Any>(this, 50))

    val provider51: Provider<Any> = DoubleCheck.provider(SwitchingProvider<Any>(this, 51))

    val provider48: Provider<Any> = DoubleCheck.provider(SwitchingProvider<Any>(this, 48))

    val provider52: Provider<Any> = DoubleCheck.provider(SwitchingProvider<Any>(this, 52))

    val provider53: Provider<Any> = DoubleCheck.provider(SwitchingProvider<Any>(this, 53))

    val provider11: Provider<Any> = DoubleCheck.provider(SwitchingProvider<Any>(this, 11))

    val provider56: Provider<Any> = DoubleCheck.provider(SwitchingProvider<Any>(this, 56))

    val provider55: Provider<Any> = DoubleCheck.provider(SwitchingProvider<Any>(this, 55))

    val provider57: Provider<Any> = DoubleCheck.provider(SwitchingProvider<Any>(this, 57))

    val provider58: Provider<Any> = DoubleCheck.provider(SwitchingProvider<Any>(this, 58))

    val provider59: Provider<Any> = DoubleCheck.provider(SwitchingProvider<Any>(this, 59))

    val provider54: Provider<Any> = DoubleCheck.provider(SwitchingProvider<Any>(this, 54))

    val provider60: Provider<Any> = DoubleCheck.provider(SwitchingProvider<Any>(this, 60))

    val provider61: Provider<Any> = DoubleCheck.provider(SwitchingProvider<Any>(this, 61))

    val provider62: Provider<Any> = DoubleCheck.provider(SwitchingProvider<Any>(this, 62))

    /**
     * Id 3 is declared among the sixties. Declaration order never decides creation order, because
     * every field here is only a wrapper until get(). The activityLifecycleTracker field copies
     * this object as it stands when construction reaches that line.
     */
    val provider3: Provider<Any> = DoubleCheck.provider(SwitchingProvider<Any>(this, 3))

    val provider64: Provider<Any> = DoubleCheck.provider(SwitchingProvider<Any>(this, 64))

    val provider63: Provider<Any> = DoubleCheck.provider(SwitchingProvider<Any>(this, 63))

    val provider65: Provider<Any> = DoubleCheck.provider(SwitchingProvider<Any>(this, 65))

    val provider67: Provider<Any> = DoubleCheck.provider(SwitchingProvider<Any>(this, 67))

    val provider68: Provider<Any> = DoubleCheck.provider(SwitchingProvider<Any>(this, 68))

    val provider69: Provider<Any> = DoubleCheck.provider(SwitchingProvider<Any>(this, 69))

    val provider66: Provider<Any> = DoubleCheck.provider(SwitchingProvider<Any>(this, 66))

    val provider71: Provider<Any> = DoubleCheck.provider(SwitchingProvider<Any>(this, 71))

    val provider73: Provider<Any> = DoubleCheck.provider(SwitchingProvider<Any>(this, 73))

    val provider72: Provider<Any> = DoubleCheck.provider(SwitchingProvider<Any>(this, 72))

    val provider70: Provider<Any> = DoubleCheck.provider(SwitchingProvider<Any>(this, 70))

    val provider74: Provider<Any> = DoubleCheck.provider(SwitchingProvider<Any>(this, 74))

    val provider75: Provider<Any> = DoubleCheck.provider(SwitchingProvider<Any>(this, 75))

    /**
     * Ids 76, 77, 85, 87 and 91 are built as a SwitchingProvider passed through SingleCheck, unlike
     * the surrounding DoubleCheck fields. Keep each id in the form it has, because the accessors
     * below return these field objects as they are.
     */
    val provider76: Provider<Any> = SingleCheck.provider(SwitchingProvider<Any>(this, 76))

    val provider80: Provider<Any> = DoubleCheck.provider(SwitchingProvider<Any>(this, 80))

    val provider81: Provider<Any> = DoubleCheck.provider(SwitchingProvider<Any>(this, 81))

    val provider82: Provider<Any> = DoubleCheck.provider(SwitchingProvider<Any>(this, 82))

    val provider83: Provider<Any> = DoubleCheck.provider(SwitchingProvider<Any>(this, 83))

    val provider84: Provider<Any> = DoubleCheck.provider(SwitchingProvider<Any>(this, 84))

    val provider79: Provider<Any> = DoubleCheck.provider(SwitchingProvider<Any>(this, 79))

    val provider78: Provider<Any> = DoubleCheck.provider(SwitchingProvider<Any>(this, 78))

    val provider77: Provider<Any> = SingleCheck.provider(SwitchingProvider<Any>(this, 77))

    val provider86: Provider<Any> = DoubleCheck.provider(SwitchingProvider<Any>(this, 86))

    val provider85: Provider<Any> = SingleCheck.provider(SwitchingProvider<Any>(this, 85))

    val provider88: Provider<Any> = DoubleCheck.provider(SwitchingProvider<Any>(this, 88))

    val provider89: Provider<Any> = DoubleCheck.provider(SwitchingProvider<Any>(this, 89))

    val provider90: Provider<Any> = DoubleCheck.provider(SwitchingProvider<Any>(this, 90))

    val provider87: Provider<Any> = SingleCheck.provider(SwitchingProvider<Any>(this, 87))

    val provider91: Provider<Any> = SingleCheck.provider(SwitchingProvider<Any>(this, 91))

    val provider92: Provider<Any> = DoubleCheck.provider(SwitchingProvider<Any>(this, 92))

    val provider93: Provider<Any> = DoubleCheck.provider(SwitchingProvider<Any>(this, 93))

    val provider94: Provider<Any> = DoubleCheck.provider(SwitchingProvider<Any>(this, 94))

    val provider95: Provider<Any> = DoubleCheck.provider(SwitchingProvider<Any>(this, 95))

    val provider96: Provider<Any> = DoubleCheck.provider(SwitchingProvider<Any>(this, 96))

    val provider97: Provider<Any> = DoubleCheck.provider(SwitchingProvider<Any>(this, 97))

    val provider98: Provider<Any> = DoubleCheck.provider(SwitchingProvider<Any>(this, 98))

    val provider100: Provider<Any> = DoubleCheck.provider(SwitchingProvider<Any>(this, 100))

    /**
     * From here on, ids 99 to 169 are each a SwitchingProvider passed through DoubleCheck. Id 99 is
     * declared after 107.
     */
    val provider101: Provider<Any> = DoubleCheck.provider(SwitchingProvider<Any>(this, 101))

    val provider102: Provider<Any> = DoubleCheck.provider(SwitchingProvider<Any>(this, 102))

    val provider103: Provider<Any> = DoubleCheck.provider(SwitchingProvider<Any>(this, 103))

    val provider104: Provider<Any> = DoubleCheck.provider(SwitchingProvider<Any>(this, 104))

    val provider105: Provider<Any> = DoubleCheck.provider(SwitchingProvider<Any>(this, 105))

    val provider106: Provider<Any> = DoubleCheck.provider(SwitchingProvider<Any>(this, 106))

    val provider107: Provider<Any> = DoubleCheck.provider(SwitchingProvider<Any>(this, 107))

    val provider99: Provider<Any> = DoubleCheck.provider(SwitchingProvider<Any>(this, 99))

    val provider108: Provider<Any> = DoubleCheck.provider(SwitchingProvider<Any>(this, 108))

    val provider109: Provider<Any> = DoubleCheck.provider(SwitchingProvider<Any>(this, 109))

    val provider111: Provider<Any> = DoubleCheck.provider(SwitchingProvider<Any>(this, 111))

    val provider110: Provider<Any> = DoubleCheck.provider(SwitchingProvider<Any>(this, 110))

    val provider113: Provider<Any> = DoubleCheck.provider(SwitchingProvider<Any>(this, 113))

    val provider112: Provider<Any> = DoubleCheck.provider(SwitchingProvider<Any>(this, 112))

    val provider114: Provider<Any> = DoubleCheck.provider(SwitchingProvider<Any>(this, 114))

    val provider115: Provider<Any> = DoubleCheck.provider(SwitchingProvider<Any>(this, 115))

    val provider116: Provider<Any> = DoubleCheck.provider(SwitchingProvider<Any>(this, 116))

    val provider117: Provider<Any> = DoubleCheck.provider(SwitchingProvider<Any>(this, 117))

    val provider118: Provider<Any> = DoubleCheck.provider(SwitchingProvider<Any>(this, 118))

    val provider119: Provider<Any> = DoubleCheck.provider(SwitchingProvider<Any>(this, 119))

    val provider120: Provider<Any> = DoubleCheck.provider(SwitchingProvider<Any>(this, 120))

    val provider121: Provider<Any> = DoubleCheck.provider(SwitchingProvider<Any>(this, 121))

    val provider122: Provider<Any> = DoubleCheck.provider(SwitchingProvider<Any>(this, 122))

    val provider124: Provider<Any> = DoubleCheck.provider(SwitchingProvider<Any>(this, 124))

    val provider123: Provider<Any> = DoubleCheck.provider(SwitchingProvider<Any>(this, 123))

    val provider126: Provider<Any> = DoubleCheck.provider(SwitchingProvider<Any>(this, 126))

    val provider125: Provider<Any> = DoubleCheck.provider(SwitchingProvider<Any>(this, 125))

    val provider127: Provider<Any> = DoubleCheck.provider(SwitchingProvider<Any>(this, 127))

    val provider128: Provider<Any> = DoubleCheck.provider(SwitchingProvider<Any>(this, 128))

    val provider129: Provider<Any> = DoubleCheck.provider(SwitchingProvider<Any>(this, 129))

    val provider130: Provider<Any> = DoubleCheck.provider(SwitchingProvider<Any>(this, 130))

    val provider131: Provider<Any> = DoubleCheck.provider(SwitchingProvider<Any>(this, 131))

    val provider132: Provider<Any> = DoubleCheck.provider(SwitchingProvider<Any>(this, 132))

    val provider133: Provider<Any> = DoubleCheck.provider(SwitchingProvider<Any>(this, 133))

    val provider134: Provider<Any> = DoubleCheck.provider(SwitchingProvider<Any>(this, 134))

    val provider135: Provider<Any> = DoubleCheck.provider(SwitchingProvider<Any>(this, 135))

    val provider137: Provider<Any> = DoubleCheck.provider(SwitchingProvider<Any>(this, 137))

    val provider136: Provider<Any> = DoubleCheck.provider(SwitchingProvider<Any>(this, 136))

    val provider138: Provider<Any> = DoubleCheck.provider(SwitchingProvider<Any>(this, 138))

    val provider139: Provider<Any> = DoubleCheck.provider(SwitchingProvider<Any>(this, 139))

    val provider140: Provider<Any> = DoubleCheck.provider(SwitchingProvider<Any>(this, 140))

    val provider141: Provider<Any> = DoubleCheck.provider(SwitchingProvider<Any>(this, 141))

    val provider143: Provider<Any> = DoubleCheck.provider(SwitchingProvider<Any>(this, 143))

    val provider142: Provider<Any> = DoubleCheck.provider(SwitchingProvider<Any>(this, 142))

    val provider144: Provider<Any> = DoubleCheck.provider(SwitchingProvider<Any>(this, 144))

    val provider145: Provider<Any> = DoubleCheck.provider(SwitchingProvider<Any>(this, 145))

    val provider146: Provider<Any> = DoubleCheck.provider(SwitchingProvider<Any>(this, 146))

    val provider147: Provider<Any> = DoubleCheck.provider(SwitchingProvider<Any>(this, 147))

    val provider148: Provider<Any> = DoubleCheck.provider(SwitchingProvider<Any>(this, 148))

    val provider149: Provider<Any> = DoubleCheck.provider(SwitchingProvider<Any>(this, 149))

    val provider150: Provider<Any> = DoubleCheck.provider(SwitchingProvider<Any>(this, 150))

    val provider151: Provider<Any> = DoubleCheck.provider(SwitchingProvider<Any>(this, 151))

    val provider152: Provider<Any> = DoubleCheck.provider(SwitchingProvider<Any>(this, 152))

    val provider153: Provider<Any> = DoubleCheck.provider(SwitchingProvider<Any>(this, 153))

    val provider154: Provider<Any> = DoubleCheck.provider(SwitchingProvider<Any>(this, 154))

    val provider155: Provider<Any> = DoubleCheck.provider(SwitchingProvider<Any>(this, 155))

    val provider156: Provider<Any> = DoubleCheck.provider(SwitchingProvider<Any>(this, 156))

    val provider157: Provider<Any> = DoubleCheck.provider(SwitchingProvider<Any>(this, 157))

    val provider158: Provider<Any> = DoubleCheck.provider(SwitchingProvider<Any>(this, 158))

    val provider159: Provider<Any> = DoubleCheck.provider(SwitchingProvider<Any>(this, 159))

    val provider160: Provider<Any> = DoubleCheck.provider(SwitchingProvider<Any>(this, 160))

    val provider161: Provider<Any> = DoubleCheck.provider(SwitchingProvider<Any>(this, 161))

    val provider162: Provider<Any> = DoubleCheck.provider(SwitchingProvider<Any>(this, 162))

    val provider163: Provider<Any> = DoubleCheck.provider(SwitchingProvider<Any>(this, 163))

    val provider164: Provider<Any> = DoubleCheck.provider(SwitchingProvider<Any>(this, 164))

    val provider165: Provider<Any> = DoubleCheck.provider(SwitchingProvider<Any>(this, 165))

    val provider166: Provider<Any> = DoubleCheck.provider(SwitchingProvider<Any>(this, 166))

    val provider167: Provider<Any> = DoubleCheck.provider(SwitchingProvider<Any>(this, 167))

    val provider168: Provider<Any> = DoubleCheck.provider(SwitchingProvider<Any>(this, 168))

    /**
     * Id 169 is the last numbered binding. A new id needs its own field here, and it must be
     * declared above any alias field that copies it.
     */
    val provider169: Provider<Any> = DoubleCheck.provider(SwitchingProvider<Any>(this, 169))

    // Named access to the bindings, as SwitchingProvider and the Glide module read them.
    val appModule: ClickModule get() = moduleJ
    /**
     * These module getters only return the constructor arguments as they are. networkModule and
     * databaseModule return the two DataModule parameters, moduleB and moduleI.
     */
    val networkModule: DataModule get() = moduleB
    val schedulerModule: ClickModule get() = moduleG
    val syncerModule: ClickModule get() = moduleE
    val databaseModule: DataModule get() = moduleI
    val repositoryModule: ClickModule get() = moduleD
    /**
     * This is the same object as provider5, cast to Provider<SharedPrefsStorage>.
     * sharedPrefsProvider, sharedPrefsStorageProvider, prefsStorageProvider and
     * getSharedPrefsStorage() all return that one object, so every caller shares a single
     * SharedPrefsStorage.
     */
    @JvmField val sharedPrefsStorage: Provider<SharedPrefsStorage> = typed(provider5)
    /**
     * Properties written with get() read their provider field on each access. They create no new
     * object and always return the provider they name. So moshi.get() and provider2.get() give
     * back the same cached value.
     */
    val moshi: Provider<Any> get() = provider2
    val memoryDatabase: Provider<Any> get() = provider71
    val coyoDatabase: Provider<Any> get() = provider16
    val coyoApiInterface: Provider<Any> get() = provider22
    val onboardApiInterface: Provider<Any> get() = provider36
    val errorHandler: Provider<Any> get() = provider44
    val resources: Provider<Any> get() = provider6
    val sharedPreferences: Provider<Any> get() = provider4
    val scheduler: Provider<Any> get() = provider9
    val syncScheduler: Provider<Any> get() = provider13
    val executorScheduler: Provider<Any> get() = provider37
    val networkScheduler: Provider<Any> get() = provider42
    val syncDispatcher: Provider<Any> get() = provider12
    val networkDispatcher: Provider<Any> get() = provider41
    val dispatcher: Provider<Any> get() = provider61
    val schedulerDispatcher: Provider<Any> get() = provider111
    val syncExecutor: Provider<Any> get() = provider14
    val queriesExecutor: Provider<Any> get() = provider17
    val dbExecutor: Provider<Any> get() = provider18
    val workerExecutor: Provider<Any> get() = provider19
    val backgroundExecutor: Provider<Any> get() = provider38
    val httpClient: Provider<Any> get() = provider24
    val okHttpClient: Provider<Any> get() = provider23
    /**
     * okHttpClient and httpClientProvider both alias id 23. httpClient is id 24, a separate
     * binding with its own cached instance. Picking the wrong one compiles, because all three are
     * Provider<Any>.
     */
    val httpClientProvider: Provider<Any> get() = provider23
    val onboardHttpClient: Provider<Any> get() = provider39
    val logErrorInterceptor: Provider<Any> get() = provider25
    val hostRedirectInterceptor: Provider<Any> get() = provider26
    val pathRewriteInterceptor: Provider<Any> get() = provider27
    val excludedPathLoggingInterceptor: Provider<Any> get() = provider28
    val failedRequestPathInterceptor: Provider<Any> get() = provider29
    val lastRequestListener: Provider<Any> get() = provider30
    val lastRequestHolder: Provider<Any> get() = provider31
    val defaultHeadersInterceptor: Provider<Any> get() = provider32
    val errorResponseAdapter: Provider<Any> get() = provider33
    val authTokenInterceptor: Provider<Any> get() = provider34
    val tokenRefresher: Provider<Any> get() = provider35
    val tokenInterceptor: Provider<Any> get() = provider40
    val badRequestInterceptor: Provider<Any> get() = provider43
    val sessionCookieInterceptor: Provider<Any> get() = provider45
    val cacheControlInterceptor: Provider<Any> get() = provider8
    val httpLogger: Provider<Any> get() = provider73
    val uniqueIdProvider: Provider<Any> get() = provider7
    val textHolder: Provider<Any> get() = provider10
    /**
     * This is a stored copy of provider11. getSessionProvider(), getChatSyncCounter() and
     * sessionProviderProvider expose the same binding, and getSessionProvider() and
     * getChatSyncCounter() add a cast to SessionProvider.
     */
    @JvmField val sessionProvider: Provider<Any> = provider11
    val syncService: Provider<Any> get() = provider15
    val dataSource: Provider<Any> get() = provider53
    val fileSource: Provider<Any> get() = provider49
    val uniqueable: Provider<Any> get() = provider50
    val timelineItemRepository: Provider<Any> get() = provider54
    val surveyLinkService: Provider<Any> get() = provider55
    @JvmField val previewManager: Provider<PreviewManager> = typed(provider64)
    val coyoFirebaseDataService: Provider<Any> get() = provider67
    val sectionResponseAdapter: Provider<Any> get() = provider68
    val mixpanelManager: Provider<Any> get() = provider72
    @JvmField val imageLoader: Provider<imagecache.ImageLoader> = typed(provider79)
    val imageUrlFormatter: Provider<Any> get() = provider80
    val attachmentsImageUrlFormatter: Provider<Any> get() = provider81
    val glide: Provider<Any> get() = provider82
    val contactUtils: Provider<Any> get() = provider83
    val imageLoaderViewModel: Provider<Any> get() = provider84
    val attachmentRepository: Provider<Any> get() = provider88
    val translationsRepository: Provider<Any> get() = provider92
    val pageDao: Provider<Any> get() = provider94
    val appsDao: Provider<Any> get() = provider95
    val communityDao: Provider<Any> get() = provider96
    val fileLikeableDao: Provider<Any> get() = provider97
    val timelineDao: Provider<Any> get() = provider86
    val markdownBuilder: Provider<Any> get() = provider113
    val markdownTheme: Provider<Any> get() = provider137
    val webLoginEventAdapter: Provider<Any> get() = provider124
    val cookieManager: Provider<Any> get() = provider126
    val mimeTypeGuesser: Provider<Any> get() = provider57
    /**
     * typed() only casts, so imageLoaderProvider, imageLoader and getImageLoader() are one
     * Provider object for id 79. They hand out one ImageLoader.
     */
    @JvmField val imageLoaderProvider: Provider<imagecache.ImageLoader> = typed(provider79)
    @JvmField val sharedPrefsProvider: Provider<Any> = provider5
    @JvmField val sharedPrefsStorageProvider: Provider<Any> = provider5
    @JvmField val translationsRepositoryProvider: Provider<TranslationsRepository> = typed(provider92)
    @JvmField val errorHandlerProvider: Provider<ErrorHandler> = typed(provider44)
    @JvmField val attachmentRepositoryProvider: Provider<Any> = provider88
    val previewManagerProvider: Provider<Any> get() = provider64
    @JvmField val apiInterfaceProvider: Provider<Any> = provider22
    @JvmField val contactDaoProvider: Provider<Any> = provider60
    val dbExecutorProvider: Provider<Any> get() = provider18
    @JvmField val timelineItemRepositoryProvider: Provider<Any> = provider54
    @JvmField val chatUserHelperProvider: Provider<Any> = provider83
    /**
     * This is the same ContextHolder passed to the constructor. Every factory below reads Context
     * through contextHolder.context.
     */
    @JvmField val contextModule: ContextHolder = contextHolder

    // The application's fields and its workers' assisted factories (in the worker map's order).
    @JvmField val loggingHelper: Provider<TimberLogging> = typed(provider0)
    /**
     * These typed copies of ids 0, 3, 63, 65 and 66 keep the provider's memoization. Each get()
     * still returns the single cached instance, now seen under the declared type.
     */
    @JvmField val activityLifecycleTracker: Provider<app.core.ActivityLifecycleTracker2> = typed(provider3)
    @JvmField val channelCoroutineScope: Provider<app.channel.ChannelCoroutineScope> = typed(provider63)
    @JvmField val channelReadSender: Provider<app.channel.ChannelReadSender> = typed(provider65)
    @JvmField val firebaseDataService: Provider<app.messaging.FirebaseDataService> = typed(provider66)
    /**
     * DoubleCheck builds the social reactions repository once, on its first get(). Inside, it
     * creates its own LikeableItemRepository from ids 22 and 71. That is a separate object from
     * the shared likeableItemRepository that the getLikeable... getters return. The prefs, API,
     * error handler and dispatcher arguments are the cached instances of ids 5, 22, 44 and 61.
     */
    @JvmField val socialReactionsRepository: Provider<repository.SocialReactionsRepository> = DoubleCheck.provider(Provider {
        jg.SocialReactionsRepositoryImpl(sharedPrefsStorage.get(), coyoApiInterface.get() as CoyoApiInterface,
            errorHandler.get() as ErrorHandler, dispatcher.get() as kotlin.coroutines.CoroutineContext,
            repository.LikeableItemRepository(coyoApiInterface.get() as CoyoApiInterface, memoryDatabase.get() as CoyoMemoryDatabase))
    })
    /**
     * Ids 74 and 75 are cast to OnboardRepository and to ContextHolder. getOnboardRepository()
     * returns this same provider.
     */
    @JvmField val onboardRepository: Provider<app.messaging.OnboardRepository> = typed(provider74)
    @JvmField val workManagerDelegate: Provider<ContextHolder> = typed(provider75)
    /**
     * These are the SingleCheck providers for ids 76, 77, 85, 87 and 91, stored uncast as
     * Provider<Any>. Their values are cached without a lock, as the note at the SingleCheck fields
     * describes.
     */
    @JvmField val analyticsTrackingWorker: Provider<Any> = provider76
    @JvmField val feedbackReminderWorker: Provider<Any> = provider77
    @JvmField val fileTransferWorker: Provider<Any> = provider85
    @JvmField val sessionCheckWorker: Provider<Any> = provider87
    @JvmField val storageCleanupWorker: Provider<Any> = provider91

    // Bindings without an id of their own, built once like the rest.
    val crashProxy: Provider<Any> = DoubleCheck.provider(Provider<Any> { CrashProxyState(FirebaseCrashlytics()) })
    /**
     * The service starter is built once. Its context and featureManager are set in apply right
     * after construction, so any code that reads them gets the holder's Context and a
     * SocketFeature over the shared prefs. createLogoutUseCase casts this value to the same
     * WebSocketServiceStarter class.
     */
    val webSocketServiceStarter: Provider<Any> = DoubleCheck.provider(Provider<Any> {
        WebSocketServiceStarter().apply { context = contextHolder.context; featureManager = services.SocketFeature(sharedPrefsStorage.get()) }
    })
    /**
     * This builds one ServiceRepository. It uses the API interface from id 22, the content
     * resolver of the holder's Context, and upload data sources wrapping an UploadRepository made
     * by createUploadRepository. Because of DoubleCheck, that UploadRepository is created once for
     * this object. getServiceRepository(), serviceRepository and serviceRepositoryProvider return
     * this provider. createLogoutUseCase casts its value to FileUploader, so a type change here
     * fails only at that cast.
     */
    val fileUploader: Provider<Any> = DoubleCheck.provider(Provider<Any> {
        ServiceRepository(null, coyoApiInterface.get() as CoyoApiInterface, contextHolder.context.contentResolver,
            app.messaging.UploadDataSources(createUploadRepository(this)), errorHandler.get() as ErrorHandler)
    })
    /**
     * The time-tracking repository takes Dispatchers.IO directly, not one of the dispatcher
     * bindings such as id 41 or 61. Changing those bindings does not affect it.
     */
    val timeTrackingRepository: Provider<Any> = DoubleCheck.provider(Provider<Any> {
        app.timetracking.TimeTrackingRepository(coyoApiInterface.get() as CoyoApiInterface, kotlinx.coroutines.Dispatchers.IO)
    })
    /**
     * The media playback starter is built once over the holder's Context. getBlogContentProvider()
     * returns this provider, cast to MediaPlaybackServiceStarter.
     */
    val mediaPlaybackServiceStarter: Provider<Any> = DoubleCheck.provider(Provider<Any> { media.MediaPlaybackServiceStarter(contextHolder.context) })
    /**
     * MixpanelAPI.getInstance is called inside a DoubleCheck, so this component asks the library
     * for its instance once. Every later get() returns that first result.
     */
    val mixpanelApi: Provider<Any> = DoubleCheck.provider(Provider<Any> {
        MixpanelAPI.getInstance(contextHolder.context, "YOUR_MIXPANEL_TOKEN", false)
    })
    /**
     * Each widget DAO comes from the in-memory database (id 71, through the memoryDatabase getter)
     * on first use and is cached in its own DoubleCheck. Reading one DAO creates the database but
     * none of the other DAOs.
     */
    val widgetDao: Provider<Any> = DoubleCheck.provider(Provider<Any> { (memoryDatabase.get() as CoyoMemoryDatabase).widgetDao() })
    val widgetItemDao: Provider<Any> = DoubleCheck.provider(Provider<Any> { (memoryDatabase.get() as CoyoMemoryDatabase).widgetItemDao() })
    val widgetFileDao: Provider<Any> = DoubleCheck.provider(Provider<Any> { (memoryDatabase.get() as CoyoMemoryDatabase).widgetFileDao() })
    val widgetPageDao: Provider<Any> = DoubleCheck.provider(Provider<Any> { (memoryDatabase.get() as CoyoMemoryDatabase).widgetPageDao() })
    val widgetLinkDao: Provider<Any> = DoubleCheck.provider(Provider<Any> { (memoryDatabase.get() as CoyoMemoryDatabase).widgetLinkDao() })
    val widgetMediaDao: Provider<Any> = DoubleCheck.provider(Provider<Any> { (memoryDatabase.get() as CoyoMemoryDatabase).widgetMediaDao() })
    val widgetPollDao: Provider<Any> = DoubleCheck.provider(Provider<Any> { (memoryDatabase.get() as CoyoMemoryDatabase).widgetPollDao() })
    val widgetEventDao: Provider<Any> = DoubleCheck.provider(Provider<Any> { (memoryDatabase.get() as CoyoMemoryDatabase).widgetEventDao() })
    val commentLikeableDao: Provider<Any> = DoubleCheck.provider(Provider<Any> { (memoryDatabase.get() as CoyoMemoryDatabase).commentLikeableDao() })
    val timelineLikeableDao: Provider<Any> = DoubleCheck.provider(Provider<Any> { (memoryDatabase.get() as CoyoMemoryDatabase).timelineLikeableDao() })
    /**
     * This is id 20. createChannelRepository casts it to SyncMarkerDaoFactory. Id 89 is a
     * different binding, which createLogoutUseCase casts to SyncMarkerDao.
     */
    val syncMarkerStore: Provider<Any> get() = provider20
    /**
     * This provider has no memoization, so each get() runs createMessageRepository and returns a
     * new MessageRepository. All of them use the one cached CoyoDatabase from id 16.
     * channelRepository below works the same way.
     */
    val messageRepository: Provider<Any> = Provider<Any> { createMessageRepository() }
    val channelRepository: Provider<Any> = Provider<Any> { createChannelRepository(this) }
    /**
     * The sync, contacts cache, JIT translation and session cookie objects are built with no
     * arguments, once each. getJitTranslationRepository() returns the jitTranslationRepository
     * provider, cast to its type.
     */
    val syncRepository: Provider<Any> = DoubleCheck.provider(Provider<Any> { repository.SyncRepository() })
    val contactsCache: Provider<Any> = DoubleCheck.provider(Provider<Any> { data.ContactsCache() })
    val jitTranslationRepository: Provider<Any> = DoubleCheck.provider(Provider<Any> { repository.JitTranslationRepository() })
    val sessionCookieStore: Provider<Any> = DoubleCheck.provider(Provider<Any> { util.SessionCookieStore() })
    /**
     * There is no memoization here. Each get() calls getDomain() on the shared SharedPrefsStorage
     * again, so the value follows whatever the prefs hold at call time.
     */
    val configString: Provider<Any> = Provider<Any> { (sharedPrefsStorage.get() as SharedPrefsStorage).getDomain() }

    /** The same provider under the type its binding builds, for the Java callers that assign it to a typed field. */
    @Suppress("UNCHECKED_CAST")
    private fun <T> typed(provider: Provider<Any>): Provider<T> = provider as Provider<T>

    /**
     * messagesSyncRepository(), messagesDaoWrapper(), createMessageRepositoryProvider() and
     * messageRepositoryOf all return a new MessageRepository per call. None of them is cached.
     */
    fun messagesSyncRepository(): MessageRepository = createMessageRepository()

    fun featureManager(): FeatureManager = createFeatureManager()

    fun messagesDaoWrapper(): MessageRepository = createMessageRepository()

    /**
     * Builds a new repository on every call; nothing here
     * caches the result. Each cast must match the type its id was bound to. A mismatch compiles
     * and fails with ClassCastException only when this runs.
     */
    fun createMessageRepository(): MessageRepository {
        // The only input is the memoized database from id 16. Two calls give two repositories that
        // share one CoyoDatabase.
        return MessageRepository(
            provider16.get() as CoyoDatabase
        )
    }

    /**
     * Each call builds a new FeatureManager over the shared SharedPrefsStorage from id 5.
     * featureManager(), featureManagerOf, createAuthServiceProvider() and createAuthService() all
     * end here.
     */
    fun createFeatureManager(): FeatureManager {
        return FeatureManager(provider5.get() as SharedPrefsStorage)
    }

    /**
     * MessageLocalStore is an import alias of MessageRepository, so this builds a new instance of
     * the same class from the same database as createMessageRepository.
     */
    fun createMessageLocalStore(): MessageLocalStore {
        return MessageLocalStore(
            provider16.get() as CoyoDatabase
        )
    }

    /**
     * These JvmStatic functions take the component as an argument, so Java code can call them as
     * static methods. The provider...Of functions return the stored field object itself, which
     * keeps its cached instance shared. The create... functions build a new object on every call.
     */
    companion object {
        @JvmStatic
        fun provider16Of(component: AppComponent2): Provider<Any> {
            // This returns the field, not a copy or a new provider. For example, calling get() on
            // it twice yields the same CoyoDatabase that getDatabase() and coyoDatabase give.
            return component.provider16
        }

        @JvmStatic
        fun provider42Of(component: AppComponent2): Provider<Any> {
            return component.provider42
        }

        @JvmStatic
        fun provider105Of(component: AppComponent2): Provider<Any> {
            return component.provider105
        }

        @JvmStatic
        fun provider90Of(component: AppComponent2): Provider<Any> {
            return component.provider90
        }

        @JvmStatic
        fun provider69Of(component: AppComponent2): Provider<Any> {
            return component.provider69
        }

        @JvmStatic
        fun provider68Of(component: AppComponent2): Provider<Any> {
            return component.provider68
        }

        @JvmStatic
        fun provider111Of(component: AppComponent2): Provider<Any> {
            return component.provider111
        }

        @JvmStatic
        fun provider9Of(component: AppComponent2): Provider<Any> {
            return component.provider9
        }

        @JvmStatic
        fun provider130Of(component: AppComponent2): Provider<Any> {
            return component.provider130
        }

        @JvmStatic
        fun provider97Of(component: AppComponent2): Provider<Any> {
            return component.provider97
        }

        @JvmStatic
        fun provider139Of(component: AppComponent2): Provider<Any> {
            return component.provider139
        }

        @JvmStatic
        fun provider7Of(component: AppComponent2): Provider<Any> {
            return component.provider7
        }

        @JvmStatic
        fun provider5Of(component: AppComponent2): Provider<Any> {
            return component.provider5
        }

        @JvmStatic
        fun provider70Of(component: AppComponent2): Provider<Any> {
            return component.provider70
        }

        @JvmStatic
        fun provider12Of(component: AppComponent2): Provider<Any> {
            return component.provider12
        }

        @JvmStatic
        fun provider142Of(component: AppComponent2): Provider<Any> {
            return component.provider142
        }

        @JvmStatic
        fun provider93Of(component: AppComponent2): Provider<Any> {
            return component.provider93
        }

        @JvmStatic
        fun provider51Of(component: AppComponent2): Provider<Any> {
            return component.provider51
        }

        @JvmStatic
        fun provider92Of(component: AppComponent2): Provider<Any> {
            return component.provider92
        }

        @JvmStatic
        fun provider140Of(component: AppComponent2): Provider<Any> {
            return component.provider140
        }

        @JvmStatic
        fun provider99Of(component: AppComponent2): Provider<Any> {
            return component.provider99
        }

        @JvmStatic
        fun provider131Of(component: AppComponent2): Provider<Any> {
            return component.provider131
        }

        /**
         * provider61 supplies the coroutine context here, while createLogoutUseCase reads
         * provider41. The two ids are separate bindings of the
         * same type, so swapping them compiles but changes which binding is injected.
         */
        @JvmStatic
        fun createChatRepository(component: AppComponent2): ChatRepository {
            // Each call builds a new ChatRepository. Its six inputs come from ids 61, 16, 5, 44,
            // 22 and 51, in that order, and every input is a cached instance. The class has a
            // second createChatRepository with no arguments, which builds an UploadRepository
            // instead.
            return ChatRepository(
                component.provider61.get() as CoroutineContext,
                component.provider16.get() as CoyoDatabase,
                component.provider5.get() as SharedPrefsStorage,
                component.provider44.get() as ErrorHandler,
                component.provider22.get() as CoyoApiInterface,
                component.provider51.get() as AnalyticsEventRepository
            )
        }

        @JvmStatic
        fun createUploadRepository(component: AppComponent2): UploadRepository {
            // Each call builds a new UploadRepository over the database (16), a Scheduler (42),
            // the error handler (44) and the Uniqizer (21). fileUploader runs this once inside its
            // DoubleCheck. createChatRepository() with no arguments runs it on every call.
            return UploadRepository(
                component.provider16.get() as CoyoDatabase,
                component.provider42.get() as Scheduler,
                component.provider44.get() as ErrorHandler,
                component.provider21.get() as Uniqizer
            )
        }

        @JvmStatic
        fun messageRepositoryOf(component: AppComponent2): MessageRepository {
            // This forwards to the instance method, so each call builds a new MessageRepository.
            return component.createMessageRepository()
        }

        /**
         * Builds the channels repository over the database (16), the prefs (5) and the API (22).
         */
        @JvmStatic
        fun createChannelsRepository(component: AppComponent2): ChannelsRepository {
            // A new ChannelsRepository is built on each call. createFileRepository() reaches this
            // function too.
            return ChannelsRepository(
                component.provider16.get() as CoyoDatabase,
                component.provider5.get() as SharedPrefsStorage,
                component.provider22.get() as CoyoApiInterface
            )
        }

        @JvmStatic
        fun contextHolderOf(component: AppComponent2): ContextHolder {
            // This returns the holder passed to the constructor. It is the same object as
            // contextModule.
            return component.contextHolder
        }

        /**
         * Reads ids 16, 20 and 5 and a new MessageRepository, in ChannelRepository's parameter order.
         */
        @JvmStatic
        fun createChannelRepository(component: AppComponent2): ChannelRepository {
            // A new ChannelRepository is built on each call, and each one gets a new
            // MessageRepository. For example, two calls give two channel repositories, each with
            // its own message repository, and all of them use the one database from id 16.
            return ChannelRepository(
                component.provider16.get() as CoyoDatabase,
                component.provider20.get() as SyncMarkerDaoFactory,
                component.provider5.get() as SharedPrefsStorage,
                component.createMessageRepository()
            )
        }

        @JvmStatic
        fun provider88Of(component: AppComponent2): Provider<Any> {
            return component.provider88
        }

        @JvmStatic
        fun createDirectoryRepository(component: AppComponent2): DirectoryRepository {
            // The three inputs are the cached API interface (22), in-memory database (71) and
            // translations repository (92). A new DirectoryRepository is built on each call,
            // including through createTranslationsService().
            val apiInterface = component.provider22.get() as CoyoApiInterface
            val memoryDatabase = component.provider71.get() as CoyoMemoryDatabase
            val translationsRepository = component.provider92.get() as TranslationsRepository
            return DirectoryRepository(apiInterface, memoryDatabase, translationsRepository)
        }

        @JvmStatic
        fun provider54Of(component: AppComponent2): Provider<Any> {
            return component.provider54
        }

        @JvmStatic
        fun featureManagerOf(component: AppComponent2): FeatureManager {
            return component.createFeatureManager()
        }

        @JvmStatic
        fun provider144Of(component: AppComponent2): Provider<Any> {
            return component.provider144
        }

        @JvmStatic
        fun createAttachmentOpener(component: AppComponent2): AttachmentOpener {
            // Context comes from the holder, not from a binding. checkNotNullFromProvides throws a
            // NullPointerException if the value is null, before anything else is read.
            val context: Context = component.contextHolder.context
            Preconditions.checkNotNullFromProvides(context)
            val errorHandler = component.provider44.get() as ErrorHandler
            // Id 88 is cast to FileTransferManager, an import alias for
            // app.messaging.AttachmentRepository. attachmentRepository,
            // attachmentRepositoryProvider and getAttachmentRepository() expose the same binding.
            val fileTransferManager = component.provider88.get() as FileTransferManager
            val mimeTypeGuesser = component.provider57.get() as MimeTypeGuesser
            return AttachmentOpener(context, errorHandler, fileTransferManager, mimeTypeGuesser)
        }

        @JvmStatic
        fun provider49Of(component: AppComponent2): Provider<Any> {
            return component.provider49
        }

        @JvmStatic
        fun createUploadService(component: AppComponent2): UploadService {
            // UploadService is an import alias of GlobalSearchRepositoryImpl. Each call builds a
            // new one over the API interface, including through createUploadService() with no
            // arguments.
            val apiInterface = component.provider22.get() as CoyoApiInterface
            return UploadService(apiInterface)
        }

        @JvmStatic
        fun provider83Of(component: AppComponent2): Provider<Any> {
            return component.provider83
        }

        @JvmStatic
        fun createTranslationsCache(component: AppComponent2): TranslationsCache {
            // TranslationsCache is an import alias of se.LaunchpadRepository. Each call returns a
            // new one, and the API interface from id 22 is what it is constructed with.
            val apiInterface = component.provider22.get() as CoyoApiInterface
            val memoryDatabase = component.provider71.get() as CoyoMemoryDatabase
            val translationsRepository = component.provider92.get() as TranslationsRepository
            return TranslationsCache(apiInterface)
        }

        @JvmStatic
        fun provider138Of(component: AppComponent2): Provider<Any> {
            return component.provider138
        }

        @JvmStatic
        fun createLogoutUseCase(component: AppComponent2): LogoutUseCase {
            // Most inputs are the cached singletons from ids 22, 5, 44, 88, 89, 71, 78 and 90,
            // plus the starter and fileUploader fields. Context comes from the holder and is
            // null-checked first. Every call still builds a new LogoutUseCase, also through
            // createWebStorageService().
            val context: Context = component.contextHolder.context
            Preconditions.checkNotNullFromProvides(context)
            val apiInterface = component.provider22.get() as CoyoApiInterface
            // ServiceStarter is an import alias of WebSocketServiceStarter, the class that the
            // webSocketServiceStarter field builds.
            val serviceStarter = component.webSocketServiceStarter.get() as ServiceStarter
            val sharedPrefsStorage = component.provider5.get() as SharedPrefsStorage
            val errorHandler = component.provider44.get() as ErrorHandler
            val fileTransferManager = component.provider88.get() as FileTransferManager
            val fileUploader = component.fileUploader.get() as FileUploader
            // WebStorage.getInstance() returns the process-wide Android WebStorage. The null check
            // that follows fails with NullPointerException before the use case is built.
            val webStorage = WebStorage.getInstance()
            Preconditions.checkNotNullFromProvides(webStorage)
            val syncMarkerDao = component.provider89.get() as SyncMarkerDao
            val memoryDatabase = component.provider71.get() as CoyoMemoryDatabase
            val notifier = component.provider78.get() as Notifier
            val invalidationTracker = component.provider90.get() as DataInvalidationTracker
            // The shared data store comes from DataStores and not from this component. The
            // coroutine context wraps id 41 as its io context, which is a separate binding from id
            // 61, used by the other CoroutineContextProvider builders.
            val sharedDataStore: SharedDataStore = DataStores.sharedDataStore()
            val coroutineContext = CoroutineContextProvider(io = component.provider41.get() as CoroutineContext)
            // The arguments are positional and must follow LogoutUseCase's constructor order.
            // Several share broad types, such as the two repositories at the end. Swapping
            // neighbours of the same type compiles but wires the wrong object.
            return LogoutUseCase(
                context,
                webStorage,
                serviceStarter,
                apiInterface,
                notifier,
                fileTransferManager,
                fileUploader,
                memoryDatabase,
                sharedPrefsStorage,
                syncMarkerDao,
                invalidationTracker,
                errorHandler,
                sharedDataStore,
                coroutineContext, component.getWidgetRepository().get(),
                component.timeTrackingRepository.get() as app.timetracking.TimeTrackingRepository,
            )
        }

        @JvmStatic
        fun provider67Of(component: AppComponent2): Provider<Any> {
            return component.provider67
        }

        @JvmStatic
        fun messageLocalStoreOf(component: AppComponent2): MessageLocalStore {
            // This returns a new MessageRepository under the MessageLocalStore alias, built from
            // id 16.
            return component.createMessageLocalStore()
        }

        @JvmStatic
        fun provider134Of(component: AppComponent2): Provider<Any> {
            return component.provider134
        }

        /** The signed-in user's loader, storing their profile over the contacts, memory channels and database. */
        @JvmStatic
        fun createColleagueLoader(component: AppComponent2): interactor.ColleagueLoader = interactor.ColleagueLoader(
            component.getCoyoApiInterface().get(), component.sharedPrefsStorage.get(), createContactRepository(component),
            (component.memoryDatabase.get() as CoyoMemoryDatabase).channelStore(), component.coyoDatabase.get() as CoyoDatabase)

        /**
         * The contact repository works over the API interface (22) alone.
         */
        @JvmStatic
        fun createContactRepository(component: AppComponent2): ContactRepository {
            // Each call builds a new ContactRepository. It reads the contact DAO (60), the prefs
            // (5), the error handler (44), the API interface (22) and the analytics event
            // repository (51), and wraps id 61 as the io context of a new
            // CoroutineContextProvider. createColleagueLoader and createUserRepository() each
            // build a fresh one this way.
            return ContactRepository(
                component.provider60.get() as ContactDao,
                component.provider5.get() as SharedPrefsStorage,
                component.provider44.get() as ErrorHandler,
                component.provider22.get() as CoyoApiInterface,
                component.provider51.get() as AnalyticsEventRepository,
                CoroutineContextProvider(io = component.provider61.get() as CoroutineContext)
            )
        }

        /**
         * This casts the cached value of id 10 to TextHolder. textHolder is the same binding, left
         * untyped.
         */
        @JvmStatic
        fun activeChannel(component: AppComponent2): app.core.TextHolder = component.provider10.get() as app.core.TextHolder

        /**
         * The DAO is read from the in-memory database (id 71) on each call, with no caching at
         * this level.
         */
        @JvmStatic
        fun activeChannelDao(component: AppComponent2): dao.ActiveChannelDao =
            (component.memoryDatabase.get() as CoyoMemoryDatabase).activeChannelDao()

        @JvmStatic
        fun provider62Of(component: AppComponent2): Provider<Any> {
            return component.provider62
        }

        @JvmStatic
        fun createSurveyLinkService(component: AppComponent2): SurveyLinkServiceImpl {
            // Each call builds a new SurveyLinkServiceImpl over ids 22 and 5.
            // getNewColleaguesDao() wraps this call in a provider that has no caching, so each
            // get() also creates a new one. surveyLinkService is the separate id 55.
            return SurveyLinkServiceImpl(
                component.provider22.get() as CoyoApiInterface,
                component.provider5.get() as SharedPrefsStorage
            )
        }

        @JvmStatic
        fun provider52Of(component: AppComponent2): Provider<Any> {
            return component.provider52
        }

        @JvmStatic
        fun provider72Of(component: AppComponent2): Provider<Any> {
            return component.provider72
        }

        @JvmStatic
        fun provider109Of(component: AppComponent2): Provider<Any> {
            return component.provider109
        }

        @JvmStatic
        fun provider21Of(component: AppComponent2): Provider<Any> {
            return component.provider21
        }

        @JvmStatic
        fun provider44Of(component: AppComponent2): Provider<Any> {
            return component.provider44
        }

        @JvmStatic
        fun provider125Of(component: AppComponent2): Provider<Any> {
            return component.provider125
        }

        @JvmStatic
        fun provider61Of(component: AppComponent2): Provider<Any> {
            return component.provider61
        }

        @JvmStatic
        fun provider37Of(component: AppComponent2): Provider<Any> {
            return component.provider37
        }

        @JvmStatic
        fun provider121Of(component: AppComponent2): Provider<Any> {
            return component.provider121
        }

        @JvmStatic
        fun provider132Of(component: AppComponent2): Provider<Any> {
            return component.provider132
        }

        @JvmStatic
        fun provider133Of(component: AppComponent2): Provider<Any> {
            return component.provider133
        }

        @JvmStatic
        fun provider96Of(component: AppComponent2): Provider<Any> {
            return component.provider96
        }

        @JvmStatic
        fun provider59Of(component: AppComponent2): Provider<Any> {
            return component.provider59
        }

        @JvmStatic
        fun provider22Of(component: AppComponent2): Provider<Any> {
            return component.provider22
        }

        @JvmStatic
        fun provider41Of(component: AppComponent2): Provider<Any> {
            return component.provider41
        }

        @JvmStatic
        fun provider17Of(component: AppComponent2): Provider<Any> {
            return component.provider17
        }

        /** What an attachment row opens its downloaded files with: a new opener per row. */
        @JvmStatic
        fun createFileTransferService(component: AppComponent2): AttachmentOpener = createAttachmentOpener(component)

        /** What the chat screens open attachments with (their injectors build one per screen). */
        @JvmStatic
        fun provideChannelDependency(component: AppComponent2): AttachmentOpener = createAttachmentOpener(component)
    }

    /** The markdown editor the chat inputs highlight typed text with (binding 136). */
    @JvmField
    val markwonEditorProvider: Provider<Any> = provider136

    /** The in-memory database's wiki article DAO (binding 106), as the attachment list takes it. */
    @JvmField
    val attachmentDaoProvider: Provider<Any> = provider106
    // The typed providers the view-model table (ViewModelFactory) and the scope factories read, each
    // built from the graph's existing values.
    private val likeableItemRepository: Provider<repository.LikeableItemRepository> = DoubleCheck.provider(Provider {
        // This one LikeableItemRepository, built once over ids 22 and 71, backs all five
        // getLikeable.../...LikeableRepository getters.
        repository.LikeableItemRepository(coyoApiInterface.get() as CoyoApiInterface, memoryDatabase.get() as CoyoMemoryDatabase)
    })
    /**
     * Id 72 is also reachable as mixpanelManager and analyticsTrackerProvider. Here it is cast to
     * AnalyticsTracker, so all three share one instance.
     */
    fun getAnalyticsTracker(): Provider<app.core.AnalyticsTracker> = typed(provider72)
    fun getApiClient(): Provider<io.reactivex.Scheduler> = typed(provider37)
    /**
     * getApiClient() and getApiClientOnboard() both return id 37, the same object as
     * executorScheduler and conversationApiClientProvider. getApiClientMain() returns id 9.
     */
    fun getApiClientOnboard(): Provider<io.reactivex.Scheduler> = typed(provider37)
    fun getApiClientMain(): Provider<io.reactivex.Scheduler> = typed(provider9)
    private val dbScheduler3: Provider<io.reactivex.rxjava3.core.Scheduler> = DoubleCheck.provider(Provider {
        // This wraps the executor from id 18 (dbExecutor, getExecutor) in a single RxJava 3
        // scheduler, created once. getApiClient2() and listApiClientProvider both return it. Work
        // scheduled on it runs on that executor's threads.
        io.reactivex.rxjava3.schedulers.Schedulers.from(provider18.get() as java.util.concurrent.Executor)
    })
    fun getApiClient2(): Provider<io.reactivex.rxjava3.core.Scheduler> = dbScheduler3
    private val mainScheduler3: Provider<io.reactivex.rxjava3.core.Scheduler> = DoubleCheck.provider(Provider {
        // ContextCompat.getMainExecutor posts to the main thread. This RxJava 3 scheduler
        // therefore runs its work on the UI thread. getMainScheduler3() and apiClientProvider
        // return it.
        io.reactivex.rxjava3.schedulers.Schedulers.from(androidx.core.content.ContextCompat.getMainExecutor(contextHolder.context))
    })
    fun getMainScheduler3(): Provider<io.reactivex.rxjava3.core.Scheduler> = mainScheduler3
    private val appLockTimeOutDelegate: Provider<settings.AppLockTimeOutDelegate> = DoubleCheck.provider(Provider {
        // The delegate is built once and gets one MainScope. lockEnabled is a lambda, so it
        // re-reads isAppLockEnabled() from the shared prefs each time the delegate calls it, not
        // just once at construction. appLockTimeOutDelegateProvider is the same provider.
        settings.AppLockTimeOutDelegate(kotlinx.coroutines.MainScope(), lockEnabled = { getSharedPrefsStorage().get().isAppLockEnabled() })
    })
    fun getAppLockTimeOutDelegate(): Provider<settings.AppLockTimeOutDelegate> = appLockTimeOutDelegate
    fun getAppsRepository(): Provider<repository.AppsRepository> = typed(provider109)
    @JvmName("attachmentRepositoryTyped") fun getAttachmentRepository(): Provider<FileTransferManager> = typed(provider88)
    fun getBlogContentProvider(): Provider<media.MediaPlaybackServiceStarter> = typed(mediaPlaybackServiceStarter)
    fun getChannelDao(): Provider<app.persistence.dao.ChannelDao> = typed(provider108)
    /** Where the chat screen records a voice message before it is sent. */
    fun getVoiceRecordingFilePath(): Provider<String> =
        Provider { java.io.File(contextHolder.context.cacheDir, "voice_message.m4a").path }
    /**
     * This returns id 46 cast to MessagesSyncerFactory. It does not return the channelRepository
     * property, which builds a new ChannelRepository on each get().
     */
    @JvmName("channelRepositoryTyped") fun getChannelRepository(): Provider<sync.MessagesSyncerFactory> = typed(provider46)
    private val invalidationTracker: Provider<ig.InvalidationTracker> = DoubleCheck.provider(Provider { ig.InvalidationTracker() })
    /**
     * getChatRepository() returns one ig.InvalidationTracker, built once here.
     * getDataInvalidationTracker() returns a different binding, id 90, which createLogoutUseCase
     * reads.
     */
    fun getChatRepository(): Provider<ig.InvalidationTracker> = invalidationTracker
    fun getDataInvalidationTracker(): Provider<DataInvalidationTracker> = typed(provider90)
    fun getChatUserHelper(): Provider<app.core.ChatUserHelper> = typed(provider83)
    /** The model syncer the home screen keeps the chat data current with (binding 11). */
    fun getChatSyncCounter(): Provider<app.messaging.SessionProvider> = typed(provider11)
    private val commentDao: Provider<app.message.repository.CommentDao> = DoubleCheck.provider(Provider {
        app.message.repository.CommentDao(memoryDatabase.get() as CoyoMemoryDatabase)
    })
    fun getCommentDao(): Provider<app.message.repository.CommentDao> = commentDao
    /**
     * All five getters return the same provider object, so the comment, file, timeline, reactions
     * and general likeable screens share one LikeableItemRepository.
     */
    fun getCommentLikeableRepository(): Provider<repository.LikeableItemRepository> = likeableItemRepository
    fun getFileLikeableRepository(): Provider<repository.LikeableItemRepository> = likeableItemRepository
    fun getLikeableItemRepository(): Provider<repository.LikeableItemRepository> = likeableItemRepository
    fun getLikeableRepositoryTimeline(): Provider<repository.LikeableItemRepository> = likeableItemRepository
    fun getReactionsLikeableRepository(): Provider<repository.LikeableItemRepository> = likeableItemRepository
    @JvmName("communityDaoTyped") fun getCommunityDao(): Provider<app.persistence.dao.CommunityDaoImpl> = typed(provider96)
    /**
     * Id 21 is the same value that createUploadRepository casts to Uniqizer. uniqueable is a
     * different binding, id 50.
     */
    fun getConnectivityMonitor(): Provider<Uniqizer> = typed(provider21)
    @JvmName("uniqueableTyped") fun getUniqueable(): Provider<app.core.CommunityFlowQuery> = typed(provider50)
    fun getContactDao(): Provider<ContactDao> = typed(provider60)
    fun getContentResolver(): Provider<android.content.ContentResolver> = typed(provider148)
    @JvmName("cookieManagerTyped") fun getCookieManager(): Provider<android.webkit.CookieManager> = typed(provider126)
    /**
     * getCoroutineContextHolder(), getCoroutineContextProvider(), contextProvider and dispatcher
     * all expose id 61. getSyncerDispatcher() is id 12, and createLogoutUseCase reads id 41.
     */
    fun getCoroutineContextHolder(): Provider<CoroutineContext> = typed(provider61)
    fun getCoroutineContextProvider(): Provider<CoroutineContext> = typed(provider61)
    /** The main thread, for models that observe LiveData from their coroutines. */
    fun getMainCoroutineContext(): Provider<CoroutineContext> = Provider { kotlinx.coroutines.Dispatchers.Main }
    @JvmName("coyoApiInterfaceTyped") fun getCoyoApiInterface(): Provider<CoyoApiInterface> = typed(provider22)
    fun getDatabase(): Provider<CoyoDatabase> = typed(provider16)
    private val dispatcherProvider: Provider<CoroutineContextProvider> = DoubleCheck.provider(Provider {
        // This is built once, with id 61 as its io context. The companion builders make their own
        // new CoroutineContextProvider on each call instead.
        CoroutineContextProvider(io = provider61.get() as CoroutineContext)
    })
    fun getDispatcherProvider(): Provider<CoroutineContextProvider> = dispatcherProvider
    /**
     * This is the same object as errorHandler and errorHandlerProvider, cast to ErrorHandler.
     */
    @JvmName("errorHandlerTyped") fun getErrorHandler(): Provider<ErrorHandler> = typed(provider44)
    fun getExecutor(): Provider<java.util.concurrent.Executor> = typed(provider18)
    private val fileDetailsDao: Provider<app.persistence.dao.FileDetailsDao> = DoubleCheck.provider(Provider {
        app.persistence.dao.FileDetailsDao(memoryDatabase.get() as CoyoMemoryDatabase)
    })
    fun getFileDetailsDao(): Provider<app.persistence.dao.FileDetailsDao> = fileDetailsDao
    fun getFirebaseDataService(): Provider<app.messaging.FirebaseDataService> = firebaseDataService
    fun getFirebaseDataSource(): Provider<app.messaging.FirebaseDataService> = firebaseDataService
    @JvmName("imageLoaderTyped") fun getImageLoader(): Provider<imagecache.ImageLoader> = typed(provider79)
    private val fileHelper: Provider<app.core.FileHelper> = DoubleCheck.provider(Provider { app.core.FileHelper() })
    fun getIoUtils(): Provider<app.core.FileHelper> = fileHelper
    /**
     * There is no caching here. Each get() creates a new FlowShare over the content resolver of
     * the holder's Context. getContentResolver() is the separate id 148.
     */
    fun getFlowShare(): Provider<util.FlowShare> = Provider { util.FlowShare(contextHolder.context.contentResolver) }
    @JvmName("jitTranslationRepositoryTyped") fun getJitTranslationRepository(): Provider<repository.JitTranslationRepository> = typed(jitTranslationRepository)
    fun getJsonAdapter(): Provider<com.squareup.moshi.JsonAdapter<List<com.quaranix.messenger.android.io.model.receive.SectionResponse>>> = typed(provider68)
    @JvmName("memoryDatabaseTyped") fun getMemoryDatabase(): Provider<CoyoMemoryDatabase> = typed(provider71)
    @JvmName("mimeTypeGuesserTyped") fun getMimeTypeGuesser(): Provider<MimeTypeGuesser> = typed(provider57)
    /**
     * Each call of this method returns a new provider, and each get() on it builds a new
     * SurveyLinkServiceImpl.
     */
    fun getNewColleaguesDao(): Provider<SurveyLinkServiceImpl> = Provider { createSurveyLinkService(this) }
    fun getNewsDao(): Provider<app.persistence.dao.NewsDaoImpl> = typed(provider100)
    fun getNewsLikeableRepository(): Provider<data.LikesRepository> = typed(provider142)
    private val notificationRepository: Provider<repository.NotificationRepository> = DoubleCheck.provider(Provider {
        // The socket stores a live notification only of these types; "user-follow" is the one its handler names.
        repository.NotificationRepository(coyoApiInterface.get() as CoyoApiInterface, (coyoDatabase.get() as CoyoDatabase).notificationDao(), setOf("user-follow"))
    })
    /**
     * The repository is built once, over the API interface and the notificationDao of the database
     * from id 16.
     */
    fun getNotificationRepository(): Provider<repository.NotificationRepository> = notificationRepository
    @JvmName("onboardApiInterfaceTyped") fun getOnboardApiInterface(): Provider<com.quaranix.messenger.android.io.api.OnboardApiInterface> = typed(provider36)
    fun getOnboardRepository(): Provider<app.messaging.OnboardRepository> = onboardRepository
    @JvmName("pageDaoTyped") fun getPageDao(): Provider<app.persistence.dao.PageDao> = typed(provider94)
    @JvmName("resourcesTyped") fun getResources(): Provider<android.content.res.Resources> = typed(provider6)
    /**
     * This returns the fileUploader provider, cast to ServiceRepository. It is the same one
     * instance that serviceRepository and serviceRepositoryProvider give.
     */
    fun getServiceRepository(): Provider<ServiceRepository> = typed(fileUploader)
    @JvmName("sessionProviderTyped") fun getSessionProvider(): Provider<app.messaging.SessionProvider> = typed(provider11)
    /**
     * There is no caching here. Every get() creates a new WebViewUtils.
     */
    fun getSettingsApi(): Provider<webview.WebViewUtils> = Provider { webview.WebViewUtils() }
    fun getSharedPrefsStorage(): Provider<SharedPrefsStorage> = sharedPrefsStorage
    fun getSocialReactionsRepository(): Provider<repository.SocialReactionsRepository> = socialReactionsRepository
    fun getSyncerDispatcher(): Provider<CoroutineContext> = typed(provider12)
    @JvmName("timelineItemRepositoryTyped") fun getTimelineItemRepository(): Provider<app.message.repository.TimelineItemRepository> = typed(provider54)
    @JvmName("translationsRepositoryTyped") fun getTranslationsRepository(): Provider<TranslationsRepository> = typed(provider92)
    private val unreadCountDao: Provider<app.persistence.dao.UnreadCountDao> = DoubleCheck.provider(Provider {
        (coyoDatabase.get() as CoyoDatabase).unreadCountDao()
    })
    fun getUnreadCountDao(): Provider<app.persistence.dao.UnreadCountDao> = unreadCountDao
    fun getWebSocketSubscriptionManager(): Provider<app.messaging.WebSocketSubscriptionManager> = typed(provider131)
    /**
     * The widget repository is built once over the API interface. createLogoutUseCase reads it
     * through getWidgetRepository(), so the use case shares this instance.
     */
    private val widgetRepository: Provider<ig.WidgetRepository> = DoubleCheck.provider(Provider {
        ig.WidgetRepository(coyoApiInterface.get() as CoyoApiInterface)
    })
    fun getWidgetRepository(): Provider<ig.WidgetRepository> = widgetRepository

    // The names the scope factories (Java) read.
    @JvmField val serviceRepository: Provider<ServiceRepository> = typed(fileUploader)
    /**
     * serviceRepositoryProvider is the same fileUploader object, left as Provider<Any>. Ids 37,
     * 18, 61 and 108 are exposed below under the names that scope factories read.
     */
    @JvmField val serviceRepositoryProvider: Provider<Any> = fileUploader
    @JvmField val conversationApiClientProvider: Provider<Any> = provider37
    @JvmField val executorProvider: Provider<Any> = provider18
    @JvmField val contextProvider: Provider<Any> = provider61
    @JvmField val channelDaoProvider: Provider<Any> = provider108
    @JvmField val appLockTimeOutDelegateProvider: Provider<settings.AppLockTimeOutDelegate> = appLockTimeOutDelegate
    // The names the fragment bases read for their injected members.
    @JvmField val markdownRendererProvider: Provider<markdown.MarkdownRenderer> = DoubleCheck.provider(Provider {
        // The renderer is built once around the Markwon instance from id 112.
        // markwonEditorProvider is the separate id 136.
        markdown.MarkdownRenderer(provider112.get() as io.noties.markwon.Markwon)
    })
    /**
     * app.core.DateFormatHolder is used as a value, so every get() returns that same object and
     * nothing is created.
     */
    @JvmField val sessionManagerProvider: Provider<app.core.DateFormatHolder> = Provider { app.core.DateFormatHolder }
    /**
     * Id 114 is cast to coil.ImageLoader. That is a different binding from id 79, which the
     * imageLoader fields expose as imagecache.ImageLoader.
     */
    @JvmField val mediaLoaderProvider: Provider<coil.ImageLoader> = typed(provider114)
    @JvmField val timelineHelperProvider: Provider<app.core.BaseUrlResolver> = typed(provider80)

    fun createAuthServiceProvider(): FeatureManager = createFeatureManager()
    /**
     * This no-argument overload returns an UploadRepository. The companion's
     * createChatRepository(component) returns a ChatRepository. Kotlin picks between them by the
     * argument list.
     */
    fun createChatRepository(): UploadRepository = createUploadRepository(this)
    fun createFileRepository(): ChannelsRepository = createChannelsRepository(this)
    fun createJitChatRepository(): AnalyticsEventRepository = provider51.get() as AnalyticsEventRepository
    fun createMessageRepositoryProvider(): MessageRepository = createMessageRepository()
    fun createSyncRepositoryProvider(): ChannelRepository = createChannelRepository(this)
    /**
     * The call passes this as an argument, so it resolves to the companion function and not back
     * to this method.
     */
    fun createTranslationsCache(): TranslationsCache = createTranslationsCache(this)
    fun createTranslationsService(): DirectoryRepository = createDirectoryRepository(this)
    fun createUploadService(): UploadService = createUploadService(this)
    fun createUserRepository(): ContactRepository = createContactRepository(this)
    /**
     * Each call builds a new LogoutUseCase with all the inputs that the companion function reads.
     */
    fun createWebStorageService(): LogoutUseCase = createLogoutUseCase(this)

    /** The saved bookmarks (their list screen and the timeline's bookmark button), over the memory database. */
    private val bookmarkRepository: Provider<yf.BookmarkRepository> = DoubleCheck.provider(Provider {
        // The repository is built once over the API interface and the bookmarkDao of the in-memory
        // database from id 71.
        yf.BookmarkRepository(coyoApiInterface.get() as CoyoApiInterface, (memoryDatabase.get() as CoyoMemoryDatabase).bookmarkDao())
    })
    fun getBookmarkRepository(): Provider<yf.BookmarkRepository> = bookmarkRepository

    // The names ColleagueSourceFactory reads the graph's values by.
    val apiClientProvider: Provider<io.reactivex.rxjava3.core.Scheduler> get() = mainScheduler3
    /**
     * These getters read ids 22 and 104 on each access, returning the same memoized providers as
     * the other aliases of those ids.
     */
    val coyoApiInterfaceProvider: Provider<Any> get() = provider22
    val newColleaguesDaoProvider: Provider<Any> get() = provider104
    // The names the chat screens' injectors (app.channel.Single/GroupChannelInjector) read.
    @JvmField val prefsStorageProvider: Provider<Any> = provider5
    @JvmField val analyticsTrackerProvider: Provider<Any> = provider72
    @JvmField val sessionProviderProvider: Provider<Any> = provider11
    /**
     * The StorageHolder is built once, over the shared SharedPrefsStorage read through
     * sharedPrefsStorage.
     */
    @JvmField val storageHolderProvider: Provider<Any> = DoubleCheck.provider(Provider<Any> { app.core.StorageHolder(sharedPrefsStorage.get()) })
    /**
     * This builds a new FeatureManager on each call, the same as featureManager().
     */
    fun createAuthService(): FeatureManager = createFeatureManager()
    /** The member picker's second scheduler (FeedFactory's list provider): the background one. */
    val listApiClientProvider: Provider<io.reactivex.rxjava3.core.Scheduler> get() = dbScheduler3
}
