package app.di2

import android.content.Context
import android.webkit.WebStorage
import app.attachments.AttachmentOpener
import app.binding.delegates.AnalyticsParams
import app.message.repository.ChannelRepository
import app.message.repository.MessageLocalStore
import app.message.repository.MessageRepository
import app.message.repository.UploadRepository
import app.messaging.FileTransferManager
import app.messaging.FileUploader
import app.messaging.MimeTypeGuesser
import app.messaging.PreviewManager
import app.persistence.dao.ContactDao
import app.persistence.dao.SyncMarkerDao
import app.prefs.shared.SharedPrefsStorage
import channels.ChannelsRepository
import com.quaranix.messenger.android.di.application.GlideConfig
import com.quaranix.messenger.android.io.api.CoyoApiInterface
import com.quaranix.messenger.android.io.persistence.CoyoDatabase
import com.quaranix.messenger.android.io.persistence.CoyoMemoryDatabase
import component.ComponentEntryPoint
import component.Injector
import context.ContextHolder
import coroutines.CoroutineContextProvider
import data.DataModule
import datastore.SharedDataStore
import directory.DirectoryRepository
import errors.ErrorHandler
import features.FeatureManager
import lifecycle.ComponentLifecycle
import logout.LogoutUseCase
import markers.SyncMarkerDaoFactory
import modules.ClickModule
import network.ApiClient
import notifications.Notifier
import repository.AnalyticsEventRepository
import repository.ChatRepository
import repository.ContactRepository
import repository.DataInvalidationTracker
import repository.TranslationsRepository
import services.SurveyLinkServiceImpl
import services.UploadService
import session.SessionManager
import storage.DataStores
import translations.TranslationsCache

/**
 * Holds one provider per binding id plus the modules passed to the constructor. Several parameters
 * share a type: nine ClickModule, two DataModule and two AnalyticsParams. Swapping two of them at
 * a call site still compiles, so callers must keep the positional order.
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
) : ComponentBase, GlideConfig.GlideEntryPoint, bp.a_2, Injector, ComponentEntryPoint, ComponentLifecycle {
    /**
     * Property initializers run top to bottom, and each provider below is handed this component
     * before construction has finished. The declaration order is not numeric: provider2 comes
     * before provider1, and provider3 comes only after provider62. Reordering fields changes which
     * ones are already assigned when each provider is built.
     */
    val self: AppComponent2 = this

    // Each provider field is named after the binding id it is created with.
    val provider2: pr.a_2<Any?> = da.q_2.r(this, 2)

    val provider1: pr.a_2<Any?> = da.q_2.r(this, 1)

    val provider0: pr.a_2<Any?> = da.q_2.r(this, 0)

    val provider6: pr.a_2<Any?> = da.q_2.r(this, 6)

    val provider7: pr.a_2<Any?> = da.q_2.r(this, 7)

    val provider8: pr.a_2<Any?> = da.q_2.r(this, 8)

    val provider5: pr.a_2<Any?> = da.q_2.r(this, 5)

    val provider4: pr.a_2<Any?> = da.q_2.r(this, 4)

    val provider9: pr.a_2<Any?> = da.q_2.r(this, 9)

    val provider10: pr.a_2<Any?> = da.q_2.r(this, 10)

    val provider14: pr.a_2<Any?> = da.q_2.r(this, 14)

    val provider13: pr.a_2<Any?> = da.q_2.r(this, 13)

    val provider12: pr.a_2<Any?> = da.q_2.r(this, 12)

    val provider17: pr.a_2<Any?> = da.q_2.r(this, 17)

    val provider18: pr.a_2<Any?> = da.q_2.r(this, 18)

    val provider19: pr.a_2<Any?> = da.q_2.r(this, 19)

    val provider16: pr.a_2<Any?> = da.q_2.r(this, 16)

    val provider20: pr.a_2<Any?> = da.q_2.r(this, 20)

    val provider21: pr.a_2<Any?> = da.q_2.r(this, 21)

    val provider25: pr.a_2<Any?> = da.q_2.r(this, 25)

    val provider26: pr.a_2<Any?> = da.q_2.r(this, 26)

    val provider27: pr.a_2<Any?> = da.q_2.r(this, 27)

    val provider28: pr.a_2<Any?> = da.q_2.r(this, 28)

    val provider29: pr.a_2<Any?> = da.q_2.r(this, 29)

    val provider31: pr.a_2<Any?> = da.q_2.r(this, 31)

    val provider30: pr.a_2<Any?> = da.q_2.r(this, 30)

    val provider24: pr.a_2<Any?> = da.q_2.r(this, 24)

    val provider33: pr.a_2<Any?> = da.q_2.r(this, 33)

    val provider32: pr.a_2<Any?> = da.q_2.r(this, 32)

    val provider38: pr.a_2<Any?> = da.q_2.r(this, 38)

    val provider37: pr.a_2<Any?> = da.q_2.r(this, 37)

    val provider42: pr.a_2<Any?> = da.q_2.r(this, 42)

    val provider41: pr.a_2<Any?> = da.q_2.r(this, 41)

    val provider40: pr.a_2<Any?> = da.q_2.r(this, 40)

    val provider43: pr.a_2<Any?> = da.q_2.r(this, 43)

    val provider39: pr.a_2<Any?> = da.q_2.r(this, 39)

    val provider36: pr.a_2<Any?> = da.q_2.r(this, 36)

    val provider35: pr.a_2<Any?> = da.q_2.r(this, 35)

    val provider44: pr.a_2<Any?> = da.q_2.r(this, 44)

    val provider34: pr.a_2<Any?> = da.q_2.r(this, 34)

    val provider45: pr.a_2<Any?> = da.q_2.r(this, 45)

    val provider46: pr.a_2<Any?> = da.q_2.r(this, 46)

    val provider23: pr.a_2<Any?> = da.q_2.r(this, 23)

    val provider22: pr.a_2<Any?> = da.q_2.r(this, 22)

    val provider15: pr.a_2<Any?> = da.q_2.r(this, 15)

    val provider47: pr.a_2<Any?> = da.q_2.r(this, 47)

    val provider49: pr.a_2<Any?> = da.q_2.r(this, 49)

    val provider50: pr.a_2<Any?> = da.q_2.r(this, 50)

    val provider51: pr.a_2<Any?> = da.q_2.r(this, 51)

    val provider48: pr.a_2<Any?> = da.q_2.r(this, 48)

    val provider52: pr.a_2<Any?> = da.q_2.r(this, 52)

    val provider53: pr.a_2<Any?> = da.q_2.r(this, 53)

    val provider11: pr.a_2<Any?> = da.q_2.r(this, 11)

    val provider56: pr.a_2<Any?> = da.q_2.r(this, 56)

    val provider55: pr.a_2<Any?> = da.q_2.r(this, 55)

    val provider57: pr.a_2<Any?> = da.q_2.r(this, 57)

    val provider58: pr.a_2<Any?> = da.q_2.r(this, 58)

    val provider59: pr.a_2<Any?> = da.q_2.r(this, 59)

    val provider54: pr.a_2<Any?> = da.q_2.r(this, 54)

    val provider60: pr.a_2<Any?> = da.q_2.r(this, 60)

    val provider61: pr.a_2<Any?> = da.q_2.r(this, 61)

    val provider62: pr.a_2<Any?> = da.q_2.r(this, 62)

    val provider3: pr.a_2<Any?> = da.q_2.r(this, 3)

    val provider64: pr.a_2<Any?> = da.q_2.r(this, 64)

    val provider63: pr.a_2<Any?> = da.q_2.r(this, 63)

    val provider65: pr.a_2<Any?> = da.q_2.r(this, 65)

    val provider67: pr.a_2<Any?> = da.q_2.r(this, 67)

    val provider68: pr.a_2<Any?> = da.q_2.r(this, 68)

    val provider69: pr.a_2<Any?> = da.q_2.r(this, 69)

    val provider66: pr.a_2<Any?> = da.q_2.r(this, 66)

    val provider71: pr.a_2<Any?> = da.q_2.r(this, 71)

    val provider73: pr.a_2<Any?> = da.q_2.r(this, 73)

    val provider72: pr.a_2<Any?> = da.q_2.r(this, 72)

    val provider70: pr.a_2<Any?> = da.q_2.r(this, 70)

    val provider74: pr.a_2<Any?> = da.q_2.r(this, 74)

    val provider75: pr.a_2<Any?> = da.q_2.r(this, 75)

    /**
     * Ids 76, 77, 85, 87 and 91 are built as a SwitchingProvider passed through hp.b_2.a, unlike
     * the surrounding da.q_2.r fields. Keep each id in the form it has, because the accessors
     * below return these field objects as they are.
     */
    val provider76: pr.a_2<Any?> = hp.b_2.a(SwitchingProvider(this, 76))

    val provider80: pr.a_2<Any?> = da.q_2.r(this, 80)

    val provider81: pr.a_2<Any?> = da.q_2.r(this, 81)

    val provider82: pr.a_2<Any?> = da.q_2.r(this, 82)

    val provider83: pr.a_2<Any?> = da.q_2.r(this, 83)

    val provider84: pr.a_2<Any?> = da.q_2.r(this, 84)

    val provider79: pr.a_2<Any?> = da.q_2.r(this, 79)

    val provider78: pr.a_2<Any?> = da.q_2.r(this, 78)

    val provider77: pr.a_2<Any?> = hp.b_2.a(SwitchingProvider(this, 77))

    val provider86: pr.a_2<Any?> = da.q_2.r(this, 86)

    val provider85: pr.a_2<Any?> = hp.b_2.a(SwitchingProvider(this, 85))

    val provider88: pr.a_2<Any?> = da.q_2.r(this, 88)

    val provider89: pr.a_2<Any?> = da.q_2.r(this, 89)

    val provider90: pr.a_2<Any?> = da.q_2.r(this, 90)

    val provider87: pr.a_2<Any?> = hp.b_2.a(SwitchingProvider(this, 87))

    val provider91: pr.a_2<Any?> = hp.b_2.a(SwitchingProvider(this, 91))

    val provider92: pr.a_2<Any?> = da.q_2.r(this, 92)

    val provider93: pr.a_2<Any?> = da.q_2.r(this, 93)

    val provider94: pr.a_2<Any?> = da.q_2.r(this, 94)

    val provider95: pr.a_2<Any?> = da.q_2.r(this, 95)

    val provider96: pr.a_2<Any?> = da.q_2.r(this, 96)

    val provider97: pr.a_2<Any?> = da.q_2.r(this, 97)

    val provider98: pr.a_2<Any?> = da.q_2.r(this, 98)

    val provider100: pr.a_2<Any?> = da.q_2.r(this, 100)

    /**
     * From here on, ids 99 to 169 are each a SwitchingProvider passed through hp.a_2.a. Id 99 is
     * declared after 107.
     */
    val provider101: pr.a_2<Any?> = hp.a_2.a(SwitchingProvider(this, 101))

    val provider102: pr.a_2<Any?> = hp.a_2.a(SwitchingProvider(this, 102))

    val provider103: pr.a_2<Any?> = hp.a_2.a(SwitchingProvider(this, 103))

    val provider104: pr.a_2<Any?> = hp.a_2.a(SwitchingProvider(this, 104))

    val provider105: pr.a_2<Any?> = hp.a_2.a(SwitchingProvider(this, 105))

    val provider106: pr.a_2<Any?> = hp.a_2.a(SwitchingProvider(this, 106))

    val provider107: pr.a_2<Any?> = hp.a_2.a(SwitchingProvider(this, 107))

    val provider99: pr.a_2<Any?> = hp.a_2.a(SwitchingProvider(this, 99))

    val provider108: pr.a_2<Any?> = hp.a_2.a(SwitchingProvider(this, 108))

    val provider109: pr.a_2<Any?> = hp.a_2.a(SwitchingProvider(this, 109))

    val provider111: pr.a_2<Any?> = hp.a_2.a(SwitchingProvider(this, 111))

    val provider110: pr.a_2<Any?> = hp.a_2.a(SwitchingProvider(this, 110))

    val provider113: pr.a_2<Any?> = hp.a_2.a(SwitchingProvider(this, 113))

    val provider112: pr.a_2<Any?> = hp.a_2.a(SwitchingProvider(this, 112))

    val provider114: pr.a_2<Any?> = hp.a_2.a(SwitchingProvider(this, 114))

    val provider115: pr.a_2<Any?> = hp.a_2.a(SwitchingProvider(this, 115))

    val provider116: pr.a_2<Any?> = hp.a_2.a(SwitchingProvider(this, 116))

    val provider117: pr.a_2<Any?> = hp.a_2.a(SwitchingProvider(this, 117))

    val provider118: pr.a_2<Any?> = hp.a_2.a(SwitchingProvider(this, 118))

    val provider119: pr.a_2<Any?> = hp.a_2.a(SwitchingProvider(this, 119))

    val provider120: pr.a_2<Any?> = hp.a_2.a(SwitchingProvider(this, 120))

    val provider121: pr.a_2<Any?> = hp.a_2.a(SwitchingProvider(this, 121))

    val provider122: pr.a_2<Any?> = hp.a_2.a(SwitchingProvider(this, 122))

    val provider124: pr.a_2<Any?> = hp.a_2.a(SwitchingProvider(this, 124))

    val provider123: pr.a_2<Any?> = hp.a_2.a(SwitchingProvider(this, 123))

    val provider126: pr.a_2<Any?> = hp.a_2.a(SwitchingProvider(this, 126))

    val provider125: pr.a_2<Any?> = hp.a_2.a(SwitchingProvider(this, 125))

    val provider127: pr.a_2<Any?> = hp.a_2.a(SwitchingProvider(this, 127))

    val provider128: pr.a_2<Any?> = hp.a_2.a(SwitchingProvider(this, 128))

    val provider129: pr.a_2<Any?> = hp.a_2.a(SwitchingProvider(this, 129))

    val provider130: pr.a_2<Any?> = hp.a_2.a(SwitchingProvider(this, 130))

    val provider131: pr.a_2<Any?> = hp.a_2.a(SwitchingProvider(this, 131))

    val provider132: pr.a_2<Any?> = hp.a_2.a(SwitchingProvider(this, 132))

    val provider133: pr.a_2<Any?> = hp.a_2.a(SwitchingProvider(this, 133))

    val provider134: pr.a_2<Any?> = hp.a_2.a(SwitchingProvider(this, 134))

    val provider135: pr.a_2<Any?> = hp.a_2.a(SwitchingProvider(this, 135))

    val provider137: pr.a_2<Any?> = hp.a_2.a(SwitchingProvider(this, 137))

    val provider136: pr.a_2<Any?> = hp.a_2.a(SwitchingProvider(this, 136))

    val provider138: pr.a_2<Any?> = hp.a_2.a(SwitchingProvider(this, 138))

    val provider139: pr.a_2<Any?> = hp.a_2.a(SwitchingProvider(this, 139))

    val provider140: pr.a_2<Any?> = hp.a_2.a(SwitchingProvider(this, 140))

    val provider141: pr.a_2<Any?> = hp.a_2.a(SwitchingProvider(this, 141))

    val provider143: pr.a_2<Any?> = hp.a_2.a(SwitchingProvider(this, 143))

    val provider142: pr.a_2<Any?> = hp.a_2.a(SwitchingProvider(this, 142))

    val provider144: pr.a_2<Any?> = hp.a_2.a(SwitchingProvider(this, 144))

    val provider145: pr.a_2<Any?> = hp.a_2.a(SwitchingProvider(this, 145))

    val provider146: pr.a_2<Any?> = hp.a_2.a(SwitchingProvider(this, 146))

    val provider147: pr.a_2<Any?> = hp.a_2.a(SwitchingProvider(this, 147))

    val provider148: pr.a_2<Any?> = hp.a_2.a(SwitchingProvider(this, 148))

    val provider149: pr.a_2<Any?> = hp.a_2.a(SwitchingProvider(this, 149))

    val provider150: pr.a_2<Any?> = hp.a_2.a(SwitchingProvider(this, 150))

    val provider151: pr.a_2<Any?> = hp.a_2.a(SwitchingProvider(this, 151))

    val provider152: pr.a_2<Any?> = hp.a_2.a(SwitchingProvider(this, 152))

    val provider153: pr.a_2<Any?> = hp.a_2.a(SwitchingProvider(this, 153))

    val provider154: pr.a_2<Any?> = hp.a_2.a(SwitchingProvider(this, 154))

    val provider155: pr.a_2<Any?> = hp.a_2.a(SwitchingProvider(this, 155))

    val provider156: pr.a_2<Any?> = hp.a_2.a(SwitchingProvider(this, 156))

    val provider157: pr.a_2<Any?> = hp.a_2.a(SwitchingProvider(this, 157))

    val provider158: pr.a_2<Any?> = hp.a_2.a(SwitchingProvider(this, 158))

    val provider159: pr.a_2<Any?> = hp.a_2.a(SwitchingProvider(this, 159))

    val provider160: pr.a_2<Any?> = hp.a_2.a(SwitchingProvider(this, 160))

    val provider161: pr.a_2<Any?> = hp.a_2.a(SwitchingProvider(this, 161))

    val provider162: pr.a_2<Any?> = hp.a_2.a(SwitchingProvider(this, 162))

    val provider163: pr.a_2<Any?> = hp.a_2.a(SwitchingProvider(this, 163))

    val provider164: pr.a_2<Any?> = hp.a_2.a(SwitchingProvider(this, 164))

    val provider165: pr.a_2<Any?> = hp.a_2.a(SwitchingProvider(this, 165))

    val provider166: pr.a_2<Any?> = hp.a_2.a(SwitchingProvider(this, 166))

    val provider167: pr.a_2<Any?> = hp.a_2.a(SwitchingProvider(this, 167))

    val provider168: pr.a_2<Any?> = hp.a_2.a(SwitchingProvider(this, 168))

    val provider169: pr.a_2<Any?> = hp.a_2.a(SwitchingProvider(this, 169))

    /**
     * Builds a new repository, and a new MessageLocalStore inside it, on every call; nothing here
     * caches the result. Each cast must match the type its id was bound to. A mismatch compiles
     * and fails with ClassCastException only when this runs.
     */
    fun createMessageRepository(): MessageRepository {
        return MessageRepository(
            provider16.get() as CoyoDatabase,
            provider20.get() as SyncMarkerDaoFactory,
            provider5.get() as SharedPrefsStorage,
            createMessageLocalStore()
        )
    }

    /**
     * Returns a fresh FeatureManager on each call, built over whatever provider5 supplies.
     */
    fun createFeatureManager(): FeatureManager {
        return FeatureManager(provider5.get() as SharedPrefsStorage)
    }

    /**
     * A new instance on every call, so two callers never share one MessageLocalStore through this
     * method.
     */
    fun createMessageLocalStore(): MessageLocalStore {
        return MessageLocalStore(
            provider16.get() as CoyoDatabase,
            provider21.get() as SessionManager
        )
    }

    companion object {
        @JvmStatic
        fun provider16Of(component: AppComponent2): pr.a_2<Any?> {
            return component.provider16
        }

        @JvmStatic
        fun provider42Of(component: AppComponent2): pr.a_2<Any?> {
            return component.provider42
        }

        @JvmStatic
        fun provider105Of(component: AppComponent2): pr.a_2<Any?> {
            return component.provider105
        }

        @JvmStatic
        fun provider90Of(component: AppComponent2): pr.a_2<Any?> {
            return component.provider90
        }

        @JvmStatic
        fun provider69Of(component: AppComponent2): pr.a_2<Any?> {
            return component.provider69
        }

        @JvmStatic
        fun provider68Of(component: AppComponent2): pr.a_2<Any?> {
            return component.provider68
        }

        @JvmStatic
        fun provider111Of(component: AppComponent2): pr.a_2<Any?> {
            return component.provider111
        }

        @JvmStatic
        fun provider9Of(component: AppComponent2): pr.a_2<Any?> {
            return component.provider9
        }

        @JvmStatic
        fun provider130Of(component: AppComponent2): pr.a_2<Any?> {
            return component.provider130
        }

        @JvmStatic
        fun provider97Of(component: AppComponent2): pr.a_2<Any?> {
            return component.provider97
        }

        @JvmStatic
        fun provider139Of(component: AppComponent2): pr.a_2<Any?> {
            return component.provider139
        }

        @JvmStatic
        fun provider7Of(component: AppComponent2): pr.a_2<Any?> {
            return component.provider7
        }

        @JvmStatic
        fun provider5Of(component: AppComponent2): pr.a_2<Any?> {
            return component.provider5
        }

        @JvmStatic
        fun provider70Of(component: AppComponent2): pr.a_2<Any?> {
            return component.provider70
        }

        @JvmStatic
        fun provider12Of(component: AppComponent2): pr.a_2<Any?> {
            return component.provider12
        }

        @JvmStatic
        fun provider142Of(component: AppComponent2): pr.a_2<Any?> {
            return component.provider142
        }

        @JvmStatic
        fun provider93Of(component: AppComponent2): pr.a_2<Any?> {
            return component.provider93
        }

        @JvmStatic
        fun provider51Of(component: AppComponent2): pr.a_2<Any?> {
            return component.provider51
        }

        @JvmStatic
        fun provider92Of(component: AppComponent2): pr.a_2<Any?> {
            return component.provider92
        }

        @JvmStatic
        fun provider140Of(component: AppComponent2): pr.a_2<Any?> {
            return component.provider140
        }

        @JvmStatic
        fun provider99Of(component: AppComponent2): pr.a_2<Any?> {
            return component.provider99
        }

        @JvmStatic
        fun provider131Of(component: AppComponent2): pr.a_2<Any?> {
            return component.provider131
        }

        /**
         * provider61 supplies the CoroutineContextProvider here and in createContactRepository,
         * while createLogoutUseCase reads provider41. The two ids are separate bindings of the
         * same type, so swapping them compiles but changes which binding is injected.
         */
        @JvmStatic
        fun createChatRepository(component: AppComponent2): ChatRepository {
            return ChatRepository(
                component.provider61.get() as CoroutineContextProvider,
                component.provider16.get() as CoyoDatabase,
                component.provider5.get() as SharedPrefsStorage,
                component.provider44.get() as ErrorHandler,
                component.provider22.get() as CoyoApiInterface,
                component.provider51.get() as AnalyticsEventRepository
            )
        }

        @JvmStatic
        fun createUploadRepository(component: AppComponent2): UploadRepository {
            return UploadRepository(
                component.provider16.get() as CoyoDatabase,
                component.provider42.get() as ApiClient,
                component.provider44.get() as ErrorHandler,
                component.provider21.get() as SessionManager
            )
        }

        /**
         * Builds a new MessageRepository per call rather than returning a shared one.
         */
        @JvmStatic
        fun messageRepositoryOf(component: AppComponent2): MessageRepository {
            return component.createMessageRepository()
        }

        /**
         * Calls createMessageLocalStore and createMessageRepository separately. The
         * ChannelsRepository therefore receives two distinct MessageLocalStore instances: the one
         * passed directly and the one held inside the MessageRepository.
         */
        @JvmStatic
        fun createChannelsRepository(component: AppComponent2): ChannelsRepository {
            return ChannelsRepository(
                component.provider5.get() as SharedPrefsStorage,
                component.provider22.get() as CoyoApiInterface,
                component.createMessageLocalStore(),
                component.createMessageRepository(),
                component.provider64.get() as PreviewManager,
                component.provider44.get() as ErrorHandler
            )
        }

        /**
         * Returns the constructor-supplied holder itself; it is not provided through any binding
         * id.
         */
        @JvmStatic
        fun contextHolderOf(component: AppComponent2): ContextHolder {
            return component.contextHolder
        }

        /**
         * Reads ids 16, 5 and 20 just as createMessageRepository does, plus the API interface (22)
         * and the error handler (44).
         */
        @JvmStatic
        fun createChannelRepository(component: AppComponent2): ChannelRepository {
            return ChannelRepository(
                component.provider16.get() as CoyoDatabase,
                component.provider5.get() as SharedPrefsStorage,
                component.provider20.get() as SyncMarkerDaoFactory,
                component.provider22.get() as CoyoApiInterface,
                component.provider44.get() as ErrorHandler
            )
        }

        @JvmStatic
        fun provider88Of(component: AppComponent2): pr.a_2<Any?> {
            return component.provider88
        }

        /**
         * Takes the same three bindings (22, 71, 92) as createTranslationsCache. The database here
         * is the CoyoMemoryDatabase from provider71, not the CoyoDatabase bound at 16.
         */
        @JvmStatic
        fun createDirectoryRepository(component: AppComponent2): DirectoryRepository {
            val apiInterface = component.provider22.get() as CoyoApiInterface
            val memoryDatabase = component.provider71.get() as CoyoMemoryDatabase
            val translationsRepository = component.provider92.get() as TranslationsRepository
            return DirectoryRepository(apiInterface, memoryDatabase, translationsRepository)
        }

        @JvmStatic
        fun provider54Of(component: AppComponent2): pr.a_2<Any?> {
            return component.provider54
        }

        @JvmStatic
        fun featureManagerOf(component: AppComponent2): FeatureManager {
            return component.createFeatureManager()
        }

        @JvmStatic
        fun provider144Of(component: AppComponent2): pr.a_2<Any?> {
            return component.provider144
        }

        @JvmStatic
        fun createAttachmentOpener(component: AppComponent2): AttachmentOpener {
            // The context is read from contextHolder at call time rather than from a provider, so
            // it is whatever the holder has when this runs.
            val context: Context = component.contextHolder.context
            jx.b_2.i(context)
            val errorHandler = component.provider44.get() as ErrorHandler
            val fileTransferManager = component.provider88.get() as FileTransferManager
            val mimeTypeGuesser = component.provider57.get() as MimeTypeGuesser
            return AttachmentOpener(context, errorHandler, fileTransferManager, mimeTypeGuesser)
        }

        @JvmStatic
        fun provider49Of(component: AppComponent2): pr.a_2<Any?> {
            return component.provider49
        }

        @JvmStatic
        fun createUploadService(component: AppComponent2): UploadService {
            val apiInterface = component.provider22.get() as CoyoApiInterface
            return UploadService(apiInterface)
        }

        @JvmStatic
        fun provider83Of(component: AppComponent2): pr.a_2<Any?> {
            return component.provider83
        }

        @JvmStatic
        fun createTranslationsCache(component: AppComponent2): TranslationsCache {
            val apiInterface = component.provider22.get() as CoyoApiInterface
            val memoryDatabase = component.provider71.get() as CoyoMemoryDatabase
            val translationsRepository = component.provider92.get() as TranslationsRepository
            return TranslationsCache(apiInterface, memoryDatabase, translationsRepository)
        }

        @JvmStatic
        fun provider138Of(component: AppComponent2): pr.a_2<Any?> {
            return component.provider138
        }

        /**
         * Reads fourteen values in one order and passes them in another. The get() calls happen in
         * the order written below. The argument list must follow LogoutUseCase's parameter order,
         * not the fetch order, and several values share types only by chance of position.
         */
        @JvmStatic
        fun createLogoutUseCase(component: AppComponent2): LogoutUseCase {
            val context: Context = component.contextHolder.context
            jx.b_2.i(context)
            val apiInterface = component.provider22.get() as CoyoApiInterface
            val serviceStarter = component.provider4.get() as ServiceStarter
            val sharedPrefsStorage = component.provider5.get() as SharedPrefsStorage
            val errorHandler = component.provider44.get() as ErrorHandler
            val fileTransferManager = component.provider88.get() as FileTransferManager
            val fileUploader = component.provider54.get() as FileUploader
            // WebStorage.getInstance() returns the process-wide WebView storage object from the
            // platform, not from a binding.
            val webStorage = WebStorage.getInstance()
            jx.b_2.i(webStorage)
            // provider89 yields a SyncMarkerDao directly. createMessageRepository and
            // createChannelRepository instead read a SyncMarkerDaoFactory from provider20.
            val syncMarkerDao = component.provider89.get() as SyncMarkerDao
            val memoryDatabase = component.provider71.get() as CoyoMemoryDatabase
            val notifier = component.provider78.get() as Notifier
            val invalidationTracker = component.provider90.get() as DataInvalidationTracker
            // Comes from DataStores rather than from this component, so changing the bindings here
            // does not change which data store logout receives.
            val sharedDataStore: SharedDataStore = DataStores.sharedDataStore()
            // Uses provider41, not the provider61 read by the chat and contact repositories.
            val coroutineContext = component.provider41.get() as CoroutineContextProvider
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
                coroutineContext
            )
        }

        @JvmStatic
        fun provider67Of(component: AppComponent2): pr.a_2<Any?> {
            return component.provider67
        }

        /**
         * Same as calling createMessageLocalStore directly: a new instance on each call.
         */
        @JvmStatic
        fun messageLocalStoreOf(component: AppComponent2): MessageLocalStore {
            return component.createMessageLocalStore()
        }

        @JvmStatic
        fun provider134Of(component: AppComponent2): pr.a_2<Any?> {
            return component.provider134
        }

        /**
         * provider60 supplies the ContactDao. The other five arguments reuse ids 5, 44, 22, 51 and
         * 61, which are shared with the other repositories here.
         */
        @JvmStatic
        fun createContactRepository(component: AppComponent2): ContactRepository {
            return ContactRepository(
                component.provider60.get() as ContactDao,
                component.provider5.get() as SharedPrefsStorage,
                component.provider44.get() as ErrorHandler,
                component.provider22.get() as CoyoApiInterface,
                component.provider51.get() as AnalyticsEventRepository,
                component.provider61.get() as CoroutineContextProvider
            )
        }

        @JvmStatic
        fun provider62Of(component: AppComponent2): pr.a_2<Any?> {
            return component.provider62
        }

        @JvmStatic
        fun createSurveyLinkService(component: AppComponent2): SurveyLinkServiceImpl {
            return SurveyLinkServiceImpl(
                component.provider22.get() as CoyoApiInterface,
                component.provider5.get() as SharedPrefsStorage
            )
        }

        @JvmStatic
        fun provider52Of(component: AppComponent2): pr.a_2<Any?> {
            return component.provider52
        }

        @JvmStatic
        fun provider72Of(component: AppComponent2): pr.a_2<Any?> {
            return component.provider72
        }

        @JvmStatic
        fun provider109Of(component: AppComponent2): pr.a_2<Any?> {
            return component.provider109
        }

        @JvmStatic
        fun provider21Of(component: AppComponent2): pr.a_2<Any?> {
            return component.provider21
        }

        @JvmStatic
        fun provider44Of(component: AppComponent2): pr.a_2<Any?> {
            return component.provider44
        }

        @JvmStatic
        fun provider125Of(component: AppComponent2): pr.a_2<Any?> {
            return component.provider125
        }

        @JvmStatic
        fun provider61Of(component: AppComponent2): pr.a_2<Any?> {
            return component.provider61
        }

        @JvmStatic
        fun provider37Of(component: AppComponent2): pr.a_2<Any?> {
            return component.provider37
        }

        @JvmStatic
        fun provider121Of(component: AppComponent2): pr.a_2<Any?> {
            return component.provider121
        }

        @JvmStatic
        fun provider132Of(component: AppComponent2): pr.a_2<Any?> {
            return component.provider132
        }

        @JvmStatic
        fun provider133Of(component: AppComponent2): pr.a_2<Any?> {
            return component.provider133
        }

        @JvmStatic
        fun provider96Of(component: AppComponent2): pr.a_2<Any?> {
            return component.provider96
        }

        @JvmStatic
        fun provider59Of(component: AppComponent2): pr.a_2<Any?> {
            return component.provider59
        }

        @JvmStatic
        fun provider22Of(component: AppComponent2): pr.a_2<Any?> {
            return component.provider22
        }

        @JvmStatic
        fun provider41Of(component: AppComponent2): pr.a_2<Any?> {
            return component.provider41
        }

        @JvmStatic
        fun provider17Of(component: AppComponent2): pr.a_2<Any?> {
            return component.provider17
        }
    }
}
