/*
 * Maps a pair of integers to a newly built object. When kind is 0, index 0 to 13 selects one of
 * fourteen factory or holder objects, and each one receives this provider. Any other kind uses
 * index 0 to 56 to select a view model, with every constructor argument wired here. Those
 * arguments come from two sources: component, either as create calls or as getters unwrapped with
 * .get(), and module, cast to ServiceFactory, which supplies savedStateHandle and several create
 * calls. An index outside the range for its kind throws AssertionError carrying that index.
 */
package app.di2

import android.webkit.WebStorage
import dagger.internal.Preconditions
import crypto.PasswordEncryption
import yf.LinkPreviewInteractor as RecipientRepository
import javax.inject.Provider as InstanceProvider
import app.scopes.ComponentScope as ModuleHolder
import com.quaranix.messenger.android.feature.apps.AllAppsViewModel
import com.quaranix.messenger.android.feature.apps.NonNativeAppsViewModel
import com.quaranix.messenger.android.feature.apps.content.ContentAppViewModel
import com.quaranix.messenger.android.feature.apps.documents.DocumentsAppViewModel
import com.quaranix.messenger.android.feature.apps.wikis.WikiAppViewModel
import com.quaranix.messenger.android.feature.apps.wikis.WikiArticleViewModel
import com.quaranix.messenger.android.feature.bookmark.SavedBookmarkViewModel
import com.quaranix.messenger.android.feature.channel.ChannelViewModel
import com.quaranix.messenger.android.feature.channel.details.ChannelDetailsViewModel
import com.quaranix.messenger.android.feature.channel.details.ChannelGroupDetailsViewModel
import com.quaranix.messenger.android.feature.channel.details.ManageChannelContactsViewModel
import com.quaranix.messenger.android.feature.channel.details.group.ManageGroupChannelContactsListViewModel
import com.quaranix.messenger.android.feature.channel.media.ChannelAttachmentsViewModel
import com.quaranix.messenger.android.feature.communities.CommunitiesListViewModel
import com.quaranix.messenger.android.feature.communities.CommunityDetailsViewModel
import com.quaranix.messenger.android.feature.communities.CommunityInfoViewModel
import com.quaranix.messenger.android.feature.contactdetails.ContactDetailsViewModel
import com.quaranix.messenger.android.feature.contactdetails.report.ReportUserViewModel
import com.quaranix.messenger.android.feature.createchannel.groupname.CreateGroupChannelViewModel
import com.quaranix.messenger.android.feature.createchannel.single.CreateChannelContactsListViewModel
import com.quaranix.messenger.android.feature.events.EventDetailViewModel
import com.quaranix.messenger.android.feature.events.EventListViewModel
import com.quaranix.messenger.android.feature.fileDetails.FileDetailsViewModel
import com.quaranix.messenger.android.feature.globalsearch.GlobalSearchViewModel
import com.quaranix.messenger.android.feature.home.HomeViewModel
import com.quaranix.messenger.android.feature.home.channellist.ChannelListViewModel
import com.quaranix.messenger.android.feature.home.dashboard.DashboardViewModel
import com.quaranix.messenger.android.feature.home.homepages.HomepageViewModel
import com.quaranix.messenger.android.feature.home.kudos.CreateKudosViewModel
import com.quaranix.messenger.android.feature.home.menunavigations.MenuNavigationsViewModel
import com.quaranix.messenger.android.feature.home.menunavigations.about.AboutViewModel
import com.quaranix.messenger.android.feature.home.news.BlogArticleDetailsViewModel
import com.quaranix.messenger.android.feature.home.news.CommentsViewModel
import com.quaranix.messenger.android.feature.home.news.FeedsContainerViewModel
import com.quaranix.messenger.android.feature.home.news.FeedsViewModel
import com.quaranix.messenger.android.feature.home.news.NewsViewModel
import com.quaranix.messenger.android.feature.home.notifications.NotificationsViewModel
import com.quaranix.messenger.android.feature.home.timeline.TimelineViewModel
import com.quaranix.messenger.android.feature.home.timeline.createitem.CreateTimelineItemViewModel
import com.quaranix.messenger.android.feature.home.timeline.details.TimelineDetailsViewModel
import com.quaranix.messenger.android.feature.home.timeline.reportitem.ReportItemViewModel
import com.quaranix.messenger.android.feature.home.timeline.shareitem.ShareItemViewModel
import com.quaranix.messenger.android.feature.launchpad.LaunchpadViewModel
import com.quaranix.messenger.android.feature.likes.ReactionsViewModel
import com.quaranix.messenger.android.feature.onboard.OnboardingViewModel
import com.quaranix.messenger.android.feature.onboard.sso.ReceiveSsoCallbackViewModel
import com.quaranix.messenger.android.feature.onboard.weblogin.WebLoginViewModel
import com.quaranix.messenger.android.feature.evtaria.EvtaRiaViewModel
import com.quaranix.messenger.android.feature.pagesubscriptiondetail.EvtaRiaDetailViewModel
import com.quaranix.messenger.android.feature.photo.PhotoDetailsViewModel
import com.quaranix.messenger.android.feature.search.SearchViewModel
import com.quaranix.messenger.android.feature.settings.LanguageViewModel
import com.quaranix.messenger.android.feature.settings.SettingsViewModel
import com.quaranix.messenger.android.feature.settings.password.BiometricBlockedViewModel
import com.quaranix.messenger.android.feature.settings.password.SecurityViewModel
import com.quaranix.messenger.android.feature.sharereceiver.ShareReceiverViewModel
import com.quaranix.messenger.android.feature.terms.AcceptTermsViewModel

/**
 * Switching provider: kind 0 builds component-level factories, any other kind builds view models,
 * both selected by index.
 */
class ViewModelFactory(
    @JvmField val component: AppComponent2,
    @JvmField val module: ModuleHolder,
    @JvmField val index: Int,
    @JvmField val kind: Int
) : InstanceProvider<Any> {

    /**
     * Tests kind first and index second. Only a kind of exactly 0 reaches the factory table, so
     * kind 1, 7 or -1 all select view models. Every branch ends in a constructor call, so each
     * call to get() returns a new top-level object. Whether its dependencies are shared depends on
     * the component and module methods. Example: kind 3 with index 28 builds a HomeViewModel,
     * while kind 0 with index 28 throws AssertionError(28).
     */
    override fun get(): Any = when (kind) {
        // This table has fourteen entries, 0 through 13. Each one passes only this provider, so
        // get() resolves no dependency and never casts module here. The created object reaches the
        // graph through appComponent and serviceScope, declared at the bottom of the class.
        0 -> when (index) {
            0 -> SessionFactory(this)
            1 -> ConversationFactory(this)
            2 -> MainFactory(this)
            3 -> ComponentHolderM(this)
            4 -> ModuleComponentHolder(this)
            5 -> SingletonHolder(this)
            6 -> ScopedHolder(this)
            7 -> FactoryHolder(this)
            8 -> PresenterFactory(this)
            9 -> ChannelFactory(this)
            10 -> EntryComponentHolder(this)
            11 -> SocketFactory(this)
            12 -> PushMessageFactory(this)
            // Index 13 is the last valid entry in this table. Index 14 or any negative index falls
            // to the else branch and throws.
            13 -> HostComponentHolder(this)
            else -> throw AssertionError(index)
        }

        else -> when (index) {
            // All five arguments come from component, and module is never touched, so this branch
            // works whatever runtime type module has. The auth service provider comes from a
            // create method with no .get(), while the other four are unwrapped from component
            // getters.
            0 -> AboutViewModel(
                component.createAuthServiceProvider(),
                component.getSharedPrefsStorage().get(),
                component.getFirebaseDataSource().get(),
                component.getAnalyticsTracker().get(),
                component.getTranslationsRepository().get()
            )

            // Takes only component lookups: shared prefs, three separate API-related getters
            // (getApiClient, getSettingsApi and getCoyoApiInterface), the error handler, a
            // dispatcher provider and resources. There is no saved state.
            1 -> AcceptTermsViewModel(
                component.getSharedPrefsStorage().get(),
                component.getApiClient().get(),
                component.getSettingsApi().get(),
                component.getCoyoApiInterface().get(),
                component.getErrorHandler().get(),
                component.getDispatcherProvider().get(),
                component.getResources().get()
            )

            // This is the first branch that casts module. If module is not a ServiceFactory, a
            // ClassCastException is thrown while the second argument is evaluated, after
            // getMainCoroutineContext() has already run. savedStateHandle is a property read, not
            // a create call.
            2 -> AllAppsViewModel(
                component.getMainCoroutineContext().get(),
                (module as ServiceFactory).createRealtimeBridge(),
                (module as ServiceFactory).savedStateHandle
            )

            // There are only two arguments. The trailing savedStateHandle is the only reason this
            // branch needs module to be a ServiceFactory.
            3 -> BiometricBlockedViewModel(
                component.getTranslationsRepository().get(),
                (module as ServiceFactory).savedStateHandle
            )

            // Twenty-one arguments, six of them from module: settings repository, realtime bridge,
            // document manager, memory repository, chat store and saved state. Kotlin evaluates
            // arguments left to right, and the very first one casts module. A wrong module type
            // therefore fails here before any component lookup runs.
            4 -> BlogArticleDetailsViewModel(
                (module as ServiceFactory).createSettingsRepository(),
                component.createJitChatRepository(),
                (module as ServiceFactory).createRealtimeBridge(),
                component.createAuthServiceProvider(),
                component.getErrorHandler().get(),
                component.getContactDao().get(),
                component.getSharedPrefsStorage().get(),
                component.getCoroutineContextProvider().get(),
                component.getLikeableItemRepository().get(),
                (module as ServiceFactory).createDocumentManager(),
                component.getNewsDao().get(),
                component.getAnalyticsTracker().get(),
                (module as ServiceFactory).createMemoryRepository(),
                component.getAppsRepository().get(),
                (module as ServiceFactory).createChatStore(),
                component.getTranslationsRepository().get(),
                component.getWidgetRepository().get(),
                component.getJitTranslationRepository().get(),
                component.getSocialReactionsRepository().get(),
                component.getBlogContentProvider().get(),
                (module as ServiceFactory).savedStateHandle
            )

            // Both the sync manager and the saved state come from module, so both module-derived
            // arguments depend on the cast succeeding. The translations repository between them
            // comes from component.
            5 -> ChannelAttachmentsViewModel(
                (module as ServiceFactory).createSyncManager(),
                component.getTranslationsRepository().get(),
                (module as ServiceFactory).savedStateHandle
            )

            // Takes the same eight arguments, in the same order, as index 7; the two branches
            // differ only in the class they build. Only the last argument needs module.
            6 -> ChannelDetailsViewModel(
                component.getApiClientMain().get(),
                component.createFileRepository(),
                component.getErrorHandler().get(),
                component.getSharedPrefsStorage().get(),
                component.getChannelDao().get(),
                component.getUnreadCountDao().get(),
                component.getTranslationsRepository().get(),
                (module as ServiceFactory).savedStateHandle
            )

            // This argument list is written out separately from index 6. A change made to one list
            // is not carried over to the other.
            7 -> ChannelGroupDetailsViewModel(
                component.getApiClientMain().get(),
                component.createFileRepository(),
                component.getErrorHandler().get(),
                component.getSharedPrefsStorage().get(),
                component.getChannelDao().get(),
                component.getUnreadCountDao().get(),
                component.getTranslationsRepository().get(),
                (module as ServiceFactory).savedStateHandle
            )

            // There is no saved state and no module cast: all twelve arguments come from
            // component. The database object itself is passed alongside separate contact and
            // channel DAOs, and an executor alongside the main scheduler.
            8 -> ChannelListViewModel(
                component.getMainScheduler3().get(),
                component.createFileRepository(),
                component.getContactDao().get(),
                component.getSharedPrefsStorage().get(),
                component.getErrorHandler().get(),
                component.getChannelDao().get(),
                component.getDatabase().get(),
                component.createAuthServiceProvider(),
                component.getApiClient2().get(),
                component.getExecutor().get(),
                component.getCoroutineContextHolder().get(),
                component.getTranslationsRepository().get()
            )

            // The recording path is resolved once, when the view model is built. A later change behind
            // getVoiceRecordingFilePath() does not reach an instance that already exists.
            9 -> ChannelViewModel(
                component.getVoiceRecordingFilePath().get(),
                component.getSharedPrefsStorage().get(),
                component.getMainScheduler3().get(),
                component.getApiClient2().get(),
                component.getExecutor().get(),
                component.getErrorHandler().get(),
                component.getConnectivityMonitor().get(),
                component.getServiceRepository().get(),
                component.getAttachmentRepository().get(),
                component.createChatRepository(),
                (module as ServiceFactory).createNotificationChannels(),
                component.getChatUserHelper().get(),
                component.createMessageRepositoryProvider(),
                component.createSyncRepositoryProvider(),
                component.createUserRepository(),
                component.getCoroutineContextHolder().get(),
                component.createAuthServiceProvider(),
                component.createFileRepository(),
                component.getTranslationsRepository().get(),
                component.getFlowShare().get(),
                component.getAnalyticsTracker().get(),
                (module as ServiceFactory).savedStateHandle
            )

            // There is no savedStateHandle and no module cast before the document manager. The
            // cast in the eleventh argument fails only after the first ten component lookups have
            // run. Both a coroutine context provider and a separate main-thread context are
            // passed in.
            10 -> CommentsViewModel(
                component.getErrorHandler().get(),
                component.getUniqueable().get(),
                component.getServiceRepository().get(),
                component.getAttachmentRepository().get(),
                component.getChatUserHelper().get(),
                component.getDispatcherProvider().get(),
                component.getMainCoroutineContext().get(),
                component.getWebSocketSubscriptionManager().get(),
                component.createAuthServiceProvider(),
                component.getSharedPrefsStorage().get(),
                (module as ServiceFactory).createCommentsQuery(),
                component.getCommentLikeableRepository().get(),
                component.createUserRepository(),
                component.createChatRepository(),
                component.getCommentDao().get(),
                component.getTimelineItemRepository().get(),
                component.getNewsDao().get(),
                (module as ServiceFactory).createMediaCache(),
                component.getFileDetailsDao().get(),
                component.getTranslationsRepository().get(),
                component.getAnalyticsTracker().get(),
                (module as ServiceFactory).createMemoryRepository(),
                component.getIoUtils().get(),
                component.getJitTranslationRepository().get(),
                component.getSocialReactionsRepository().get()
            )

            // Module is cast twice, for the chat store first and the saved state last. A wrong
            // module type fails at the first argument, before any component lookup.
            11 -> CommunitiesListViewModel(
                (module as ServiceFactory).createChatStore(),
                component.getCoroutineContextProvider().get(),
                component.getTranslationsRepository().get(),
                component.getCommunityDao().get(),
                (module as ServiceFactory).savedStateHandle
            )

            // Eight arguments. The chat store and the saved state come from module, and the rest
            // come from component, including createJitChatRepository() and a coroutine context
            // provider.
            12 -> CommunityDetailsViewModel(
                component.createAuthServiceProvider(),
                (module as ServiceFactory).createChatStore(),
                component.createJitChatRepository(),
                component.getCoroutineContextProvider().get(),
                component.getErrorHandler().get(),
                component.getTranslationsRepository().get(),
                component.getAnalyticsTracker().get(),
                (module as ServiceFactory).savedStateHandle
            )

            // Here savedStateHandle is the third of four arguments rather than the last, with the
            // translations repository after it. Arguments are positional, so their order has to
            // follow the constructor's parameter order.
            13 -> CommunityInfoViewModel(
                component.getCoroutineContextProvider().get(),
                (module as ServiceFactory).createChatStore(),
                (module as ServiceFactory).savedStateHandle,
                component.getTranslationsRepository().get()
            )

            // Eighteen arguments. Two user repositories are passed: one from
            // component.createUserRepository() and one from module's createUserRepository(), which
            // are calls on two different receivers. Component also supplies two API clients and
            // two coroutine sources, a context holder and a context provider. Module supplies the
            // resource provider, the feature flags, that second user repository and the saved
            // state.
            14 -> ContactDetailsViewModel(
                component.getErrorHandler().get(),
                component.createFileRepository(),
                component.getApiClientMain().get(),
                component.getApiClient().get(),
                component.getCoroutineContextHolder().get(),
                component.getCoroutineContextProvider().get(),
                component.createUserRepository(),
                component.getChatUserHelper().get(),
                component.getSharedPrefsStorage().get(),
                (module as ServiceFactory).createResourceProvider(),
                component.createAuthServiceProvider(),
                (module as ServiceFactory).createFeatureFlags(),
                component.getJsonAdapter().get(),
                (module as ServiceFactory).createUserRepository(),
                component.getChatRepository().get(),
                component.getAnalyticsTracker().get(),
                component.getTranslationsRepository().get(),
                (module as ServiceFactory).savedStateHandle
            )

            // Six arguments, and only the final savedStateHandle needs module. The five component
            // lookups therefore all run before a wrong module type is detected.
            15 -> ContentAppViewModel(
                component.getWidgetRepository().get(),
                component.getTranslationsRepository().get(),
                component.getSharedPrefsStorage().get(),
                component.getAppsRepository().get(),
                component.getCoroutineContextProvider().get(),
                (module as ServiceFactory).savedStateHandle
            )

            // Five component lookups, with no saved state and no module access. This branch works
            // with any module type.
            16 -> CreateChannelContactsListViewModel(
                component.getApiClientMain().get(),
                component.getErrorHandler().get(),
                component.createFileRepository(),
                component.getSharedPrefsStorage().get(),
                component.getAnalyticsTracker().get()
            )

            // The presence manager and the saved state come from module. The channel repository
            // and syncer dispatcher come from component, and so do the error handler, file
            // repository, shared prefs and analytics.
            17 -> CreateGroupChannelViewModel(
                component.getErrorHandler().get(),
                component.createFileRepository(),
                component.getChannelRepository().get(),
                component.getSyncerDispatcher().get(),
                (module as ServiceFactory).createPresenceManager(),
                component.getSharedPrefsStorage().get(),
                component.getAnalyticsTracker().get(),
                (module as ServiceFactory).savedStateHandle
            )

            // The first argument is a RecipientRepository, the alias this file gives to
            // yf.LinkPreviewInteractor. It is built on the spot from the API interface and error
            // handler of module's appComponent, not of component. An AttachmentDaoWrapper is built
            // here too, around the fileUploadDao() of component's database. Both wrappers are new
            // on each call, while the objects inside them come from the getters.
            18 -> CreateKudosViewModel(
                RecipientRepository(
                    (module as ServiceFactory).appComponent.getCoyoApiInterface().get(),
                    (module as ServiceFactory).appComponent.getErrorHandler().get()
                ),
                component.getAnalyticsTracker().get(),
                (module as ServiceFactory).savedStateHandle,
                component.getServiceRepository().get(),
                component.createUserRepository(),
                component.getErrorHandler().get(),
                component.getContactDao().get(),
                component.getSharedPrefsStorage().get(),
                component.getMainCoroutineContext().get(),
                app.message.repository.AttachmentDaoWrapper(component.getDatabase().get().fileUploadDao()),
                component.getConnectivityMonitor().get(),
                component.getServiceRepository().get(),
                component.getTranslationsRepository().get(),
                component.getIoUtils().get(),
                (module as ServiceFactory).createRealtimeBridge(),
                (module as ServiceFactory).createChatStore(),
                (module as ServiceFactory).createSearchIndex()
            )

            // Builds the same two inline wrappers as index 18, but in a different position: the
            // attachment wrapper is fifth and the RecipientRepository is seventh. The search index
            // from module is the first argument, so the module cast is the first thing evaluated.
            19 -> CreateTimelineItemViewModel(
                (module as ServiceFactory).createSearchIndex(),
                component.getErrorHandler().get(),
                component.getCoroutineContextProvider().get(),
                component.getServiceRepository().get(),
                app.message.repository.AttachmentDaoWrapper(component.getDatabase().get().fileUploadDao()),
                component.getConnectivityMonitor().get(),
                RecipientRepository(
                    (module as ServiceFactory).appComponent.getCoyoApiInterface().get(),
                    (module as ServiceFactory).appComponent.getErrorHandler().get()
                ),
                component.getAnalyticsTracker().get(),
                component.getTranslationsRepository().get(),
                (module as ServiceFactory).savedStateHandle,
                component.getIoUtils().get()
            )

            // Thirteen arguments, five of them from module: chat store, realtime bridge, settings
            // repository, cache manager and dashboard notification service. No savedStateHandle is
            // passed. Both createTranslationsService() and createTranslationsCache() are passed
            // alongside the translations repository.
            20 -> DashboardViewModel(
                (module as ServiceFactory).createChatStore(),
                (module as ServiceFactory).createRealtimeBridge(),
                (module as ServiceFactory).createSettingsRepository(),
                component.createTranslationsService(),
                component.createAuthServiceProvider(),
                component.createUserRepository(),
                component.getSharedPrefsStorage().get(),
                (module as ServiceFactory).createCacheManager(),
                component.getAnalyticsTracker().get(),
                component.createTranslationsCache(),
                component.getTranslationsRepository().get(),
                component.getNewColleaguesDao().get(),
                (module as ServiceFactory).createDashboardNotificationService()
            )

            // The upload store comes from module's createUploadStore(). GlobalSearchViewModel at
            // index 27 instead takes component.createUploadService().
            21 -> DocumentsAppViewModel(
                (module as ServiceFactory).createUploadStore(),
                component.getCoroutineContextProvider().get(),
                component.getTranslationsRepository().get(),
                (module as ServiceFactory).savedStateHandle
            )

            // Passes createTranslationsService() as well as the translations repository. These are
            // two different lookups, and both go in as separate arguments.
            22 -> EventDetailViewModel(
                component.createTranslationsService(),
                component.createAuthServiceProvider(),
                component.getAnalyticsTracker().get(),
                component.getTranslationsRepository().get(),
                (module as ServiceFactory).savedStateHandle
            )

            // Shares the translations service, analytics and translations repository with index
            // 22. It adds a coroutine context provider and takes no auth provider or saved state,
            // so module is not cast.
            23 -> EventListViewModel(
                component.getCoroutineContextProvider().get(),
                component.createTranslationsService(),
                component.getAnalyticsTracker().get(),
                component.getTranslationsRepository().get()
            )

            // Three component lookups only. The new-colleagues DAO is also passed to
            // DashboardViewModel at index 20.
            24 -> FeedsContainerViewModel(
                component.getNewColleaguesDao().get(),
                component.createAuthServiceProvider(),
                component.getTranslationsRepository().get()
            )

            // The feed repository and saved state come from module. HomepageViewModel at index 29
            // makes the same createFeedRepository() call.
            25 -> FeedsViewModel(
                component.createAuthServiceProvider(),
                component.getCoroutineContextHolder().get(),
                (module as ServiceFactory).createFeedRepository(),
                component.getAppsRepository().get(),
                component.getTranslationsRepository().get(),
                component.getAnalyticsTracker().get(),
                (module as ServiceFactory).savedStateHandle
            )

            // The session manager comes from module but no savedStateHandle is passed, so the
            // first argument is the only one that needs the cast.
            26 -> FileDetailsViewModel(
                (module as ServiceFactory).createSessionManager(),
                component.getFileLikeableRepository().get(),
                component.getAnalyticsTracker().get(),
                component.createAuthServiceProvider(),
                component.getSocialReactionsRepository().get()
            )

            // Three component lookups and no module access. This is the only branch that uses
            // createUploadService().
            27 -> GlobalSearchViewModel(
                component.getTranslationsRepository().get(),
                component.createUploadService(),
                component.getAnalyticsTracker().get()
            )

            // Every argument comes from component, so module is never cast.
            28 -> HomeViewModel(
                component.getApiClientMain().get(),
                component.getCoroutineContextProvider().get(),
                component.getErrorHandler().get(),
                component.getSharedPrefsStorage().get(),
                component.createAuthServiceProvider(),
                component.getUnreadCountDao().get(),
                component.getContactDao().get(),
                component.getNotificationRepository().get(),
                component.getFirebaseDataSource().get(),
                component.getChatSyncCounter().get(),
                component.getAnalyticsTracker().get(),
                component.getTranslationsRepository().get(),
                component.createWebStorageService()
            )

            // Seven arguments. Module is first cast at the sixth argument, for the feed
            // repository, after five component lookups have already run.
            29 -> HomepageViewModel(
                component.getWidgetRepository().get(),
                component.getCoroutineContextProvider().get(),
                component.getTranslationsRepository().get(),
                component.createAuthServiceProvider(),
                component.createJitChatRepository(),
                (module as ServiceFactory).createFeedRepository(),
                (module as ServiceFactory).savedStateHandle
            )

            // The context is the one the component's context holder keeps. It is not a component
            // getter, so it has no .get().
            30 -> LanguageViewModel(
                component.contextHolder.context,
                component.getCoroutineContextProvider().get(),
                component.getSharedPrefsStorage().get(),
                (module as ServiceFactory).createDraftStore(),
                component.getErrorHandler().get(),
                component.getChatRepository().get(),
                component.getTranslationsRepository().get()
            )

            // Only component lookups. createTranslationsCache() is a create method and is not
            // followed by .get().
            31 -> LaunchpadViewModel(
                component.getCoroutineContextProvider().get(),
                component.createTranslationsCache(),
                component.getSharedPrefsStorage().get(),
                component.getAnalyticsTracker().get(),
                component.getTranslationsRepository().get()
            )

            // Three component lookups, with no module cast or saved state.
            32 -> ManageChannelContactsViewModel(
                component.createFileRepository(),
                component.getErrorHandler().get(),
                component.getTranslationsRepository().get()
            )

            // Two arguments, both from component. Here the error handler comes before the file
            // repository, the reverse of the order at index 32.
            33 -> ManageGroupChannelContactsListViewModel(
                component.getErrorHandler().get(),
                component.createFileRepository()
            )

            // Seven component lookups. They include the main scheduler and
            // createWebStorageService(), which indices 28, 48 and 49 also call.
            34 -> MenuNavigationsViewModel(
                component.getContactDao().get(),
                component.getSharedPrefsStorage().get(),
                component.getMainScheduler3().get(),
                component.createWebStorageService(),
                component.createAuthServiceProvider(),
                component.getCoroutineContextProvider().get(),
                component.getTranslationsRepository().get()
            )

            // Module is cast for the first, second and last arguments. The likeable repository
            // here comes from the news-specific getter.
            35 -> NewsViewModel(
                (module as ServiceFactory).createSettingsRepository(),
                (module as ServiceFactory).createRealtimeBridge(),
                component.getErrorHandler().get(),
                component.getCoroutineContextProvider().get(),
                component.getNewsLikeableRepository().get(),
                component.getTranslationsRepository().get(),
                (module as ServiceFactory).savedStateHandle
            )

            // Takes the same two dependencies as BiometricBlockedViewModel at index 3: the
            // translations repository and the saved state.
            36 -> NonNativeAppsViewModel(
                component.getTranslationsRepository().get(),
                (module as ServiceFactory).savedStateHandle
            )

            // No saved state is passed, but the settings repository still comes from module, so
            // module must be a ServiceFactory. This is the only branch that passes the data
            // invalidation tracker.
            37 -> NotificationsViewModel(
                component.getNotificationRepository().get(),
                component.getSharedPrefsStorage().get(),
                component.createUserRepository(),
                component.getCoroutineContextProvider().get(),
                component.getDataInvalidationTracker().get(),
                (module as ServiceFactory).createSettingsRepository(),
                component.getTranslationsRepository().get()
            )

            // Android's process-wide WebStorage instance is passed through checkNotNullFromProvides before
            // it is handed on. `also` returns that same instance whatever the check returns. The
            // token repository comes from a static call on tokens.AppModule, not from component.
            // Indices 43 and 54 use the same pattern.
            38 -> OnboardingViewModel(
                component.getSharedPrefsStorage().get(),
                (module as ServiceFactory).createOnboardService(),
                (module as ServiceFactory).createUserRepository(),
                component.getCoyoApiInterface().get(),
                component.getApiClientMain().get(),
                WebStorage.getInstance().also { Preconditions.checkNotNullFromProvides(it) },
                component.getFirebaseDataService().get(),
                component.getErrorHandler().get(),
                component.getMemoryDatabase().get(),
                component.getDatabase().get(),
                component.getCoroutineContextHolder().get(),
                component.getSessionProvider().get(),
                component.getOnboardRepository().get(),
                component.createAuthServiceProvider(),
                component.getTranslationsRepository().get(),
                component.getSocialReactionsRepository().get(),
                tokens.AppModule.resolveTokenRepository()
            )

            // Ten arguments. Module is first cast at the third argument, for the realtime bridge,
            // and again for the settings repository and the saved state.
            39 -> EvtaRiaDetailViewModel(
                component.getApiClientMain().get(),
                component.getErrorHandler().get(),
                (module as ServiceFactory).createRealtimeBridge(),
                (module as ServiceFactory).createSettingsRepository(),
                component.createJitChatRepository(),
                component.getCoroutineContextHolder().get(),
                component.createAuthServiceProvider(),
                component.getAnalyticsTracker().get(),
                component.getTranslationsRepository().get(),
                (module as ServiceFactory).savedStateHandle
            )

            // The realtime bridge and saved state come from module. This is the only branch that
            // passes the page DAO.
            40 -> EvtaRiaViewModel(
                (module as ServiceFactory).createRealtimeBridge(),
                component.getPageDao().get(),
                component.getTranslationsRepository().get(),
                (module as ServiceFactory).savedStateHandle
            )

            // Three component lookups. This is the only branch that uses the image loader getter.
            41 -> PhotoDetailsViewModel(
                component.getImageLoader().get(),
                component.getCoroutineContextProvider().get(),
                component.getTranslationsRepository().get()
            )

            // Only the trailing savedStateHandle needs module. The four arguments before it come
            // from component.
            42 -> ReactionsViewModel(
                component.getCoroutineContextProvider().get(),
                component.getReactionsLikeableRepository().get(),
                component.createAuthServiceProvider(),
                component.getTranslationsRepository().get(),
                (module as ServiceFactory).savedStateHandle
            )

            // Every argument comes from component or from a static call, so module is never cast.
            // The colleague loader comes from a function called on AppComponent2 with component as
            // its argument, and the token repository comes from tokens.AppModule. The trailing
            // comma after the last argument is allowed by Kotlin and changes nothing.
            43 -> ReceiveSsoCallbackViewModel(
                component.getSharedPrefsStorage().get(),
                component.getOnboardApiInterface().get(),
                component.getCoyoApiInterface().get(),
                component.getErrorHandler().get(),
                component.getOnboardRepository().get(),
                component.getFirebaseDataService().get(),
                component.getSessionProvider().get(),
                component.getTranslationsRepository().get(),
                component.getSocialReactionsRepository().get(),
                tokens.AppModule.resolveTokenRepository(),
                AppComponent2.createColleagueLoader(component),
            )

            // The search index, document manager and saved state come from module. The main
            // coroutine context comes from component.
            44 -> ReportItemViewModel(
                (module as ServiceFactory).createSearchIndex(),
                component.getMainCoroutineContext().get(),
                (module as ServiceFactory).createDocumentManager(),
                component.getTranslationsRepository().get(),
                (module as ServiceFactory).savedStateHandle
            )

            // Three component arguments and no module cast.
            45 -> ReportUserViewModel(
                component.createUserRepository(),
                component.getTranslationsRepository().get(),
                component.getSharedPrefsStorage().get()
            )

            // Five component arguments. The bookmark repository here comes from the same getter
            // that index 52 passes as its final argument.
            46 -> SavedBookmarkViewModel(
                component.getBookmarkRepository().get(),
                component.getTranslationsRepository().get(),
                component.createUserRepository(),
                component.getAnalyticsTracker().get(),
                component.getMainCoroutineContext().get()
            )

            // The chat syncer from module is also passed to TimelineViewModel at index 53. The
            // saved state comes last.
            47 -> SearchViewModel(
                component.getCoroutineContextProvider().get(),
                (module as ServiceFactory).createChatSyncer(),
                component.getErrorHandler().get(),
                component.getTranslationsRepository().get(),
                (module as ServiceFactory).savedStateHandle
            )

            // A new PasswordEncryption is built inline for each view model instead of coming from
            // component.
            48 -> SecurityViewModel(
                component.getSharedPrefsStorage().get(),
                PasswordEncryption(),
                component.createWebStorageService(),
                component.getAppLockTimeOutDelegate().get(),
                component.getErrorHandler().get(),
                component.getTranslationsRepository().get()
            )

            // Seven component lookups and no module cast. The list includes both the main API
            // client and createWebStorageService().
            49 -> SettingsViewModel(
                component.getContactDao().get(),
                component.getSharedPrefsStorage().get(),
                component.getApiClientMain().get(),
                component.createWebStorageService(),
                component.getCoroutineContextProvider().get(),
                component.getTranslationsRepository().get(),
                component.getAnalyticsTracker().get()
            )

            // Eleven arguments. The avatar store, share repository and saved state come from
            // module. An AttachmentDaoWrapper is built around the database's fileUploadDao(), as
            // at indices 18 and 19.
            50 -> ShareItemViewModel(
                component.getCoroutineContextProvider().get(),
                component.getSharedPrefsStorage().get(),
                (module as ServiceFactory).createAvatarStore(),
                (module as ServiceFactory).createShareRepository(),
                component.createUserRepository(),
                (module as ServiceFactory).savedStateHandle,
                app.message.repository.AttachmentDaoWrapper(component.getDatabase().get().fileUploadDao()),
                component.getConnectivityMonitor().get(),
                component.getServiceRepository().get(),
                component.getTranslationsRepository().get(),
                component.getIoUtils().get()
            )

            // No translations repository and no module cast. This is the only branch that passes
            // the MIME type guesser and the content resolver.
            51 -> ShareReceiverViewModel(
                component.createChatRepository(),
                component.getCoroutineContextHolder().get(),
                component.getServiceRepository().get(),
                component.getConnectivityMonitor().get(),
                component.getMimeTypeGuesser().get(),
                component.getContentResolver().get()
            )

            // savedStateHandle is third to last here. Resources and the bookmarks come after it.
            52 -> TimelineDetailsViewModel(
                (module as ServiceFactory).createSearchIndex(),
                component.getSharedPrefsStorage().get(),
                component.getErrorHandler().get(),
                component.getCoroutineContextProvider().get(),
                component.createAuthServiceProvider(),
                (module as ServiceFactory).createDocumentManager(),
                component.getLikeableRepositoryTimeline().get(),
                component.createUserRepository(),
                component.createJitChatRepository(),
                component.getTimelineItemRepository().get(),
                component.getAnalyticsTracker().get(),
                component.getWebSocketSubscriptionManager().get(),
                app.stories.data.StoryRepository(),
                component.getSocialReactionsRepository().get(),
                component.getTranslationsRepository().get(),
                (module as ServiceFactory).savedStateHandle,
                component.getResources().get(), component.getBookmarkRepository().get()
            )

            // Sixteen arguments. Unlike index 52, no StoryRepository is built here, but the chat
            // syncer from module is passed. savedStateHandle is fourteenth, followed by analytics
            // and social reactions.
            53 -> TimelineViewModel(
                (module as ServiceFactory).createSearchIndex(),
                component.createAuthServiceProvider(),
                component.getErrorHandler().get(),
                component.createUserRepository(),
                component.createJitChatRepository(),
                component.getTimelineItemRepository().get(),
                component.getSharedPrefsStorage().get(),
                component.getMainCoroutineContext().get(),
                component.getLikeableRepositoryTimeline().get(),
                component.getWebSocketSubscriptionManager().get(),
                (module as ServiceFactory).createChatSyncer(),
                component.getResources().get(),
                component.getTranslationsRepository().get(),
                (module as ServiceFactory).savedStateHandle,
                component.getAnalyticsTracker().get(),
                component.getSocialReactionsRepository().get()
            )

            // Thirteen arguments. Module is cast only once, for createUserRepository(), and the
            // token repository comes from tokens.AppModule. No translations repository is passed.
            54 -> WebLoginViewModel(
                component.getSharedPrefsStorage().get(),
                component.getApiClientMain().get(),
                component.getApiClientOnboard().get(),
                component.getCoyoApiInterface().get(),
                component.getOnboardApiInterface().get(),
                (module as ServiceFactory).createUserRepository(),
                component.getSessionProvider().get(),
                component.getFirebaseDataService().get(),
                component.getOnboardRepository().get(),
                component.getErrorHandler().get(),
                component.getCookieManager().get(),
                component.getSocialReactionsRepository().get(),
                tokens.AppModule.resolveTokenRepository()
            )

            // The media cache, memory repository and saved state come from module. The same two
            // create calls also appear near the start of index 56's list.
            55 -> WikiAppViewModel(
                (module as ServiceFactory).createMediaCache(),
                (module as ServiceFactory).createMemoryRepository(),
                component.getCoroutineContextProvider().get(),
                component.getTranslationsRepository().get(),
                (module as ServiceFactory).savedStateHandle
            )

            // Sixteen arguments with five module reads: media cache, memory repository, realtime
            // bridge, chat store and saved state. The cast is first evaluated at the second
            // argument, after the shared prefs lookup.
            56 -> WikiArticleViewModel(
                component.getSharedPrefsStorage().get(),
                (module as ServiceFactory).createMediaCache(),
                (module as ServiceFactory).createMemoryRepository(),
                component.getAppsRepository().get(),
                component.getLikeableRepositoryTimeline().get(),
                (module as ServiceFactory).createRealtimeBridge(),
                (module as ServiceFactory).createChatStore(),
                component.createJitChatRepository(),
                component.getCoroutineContextProvider().get(),
                component.createAuthServiceProvider(),
                component.getErrorHandler().get(),
                component.getAnalyticsTracker().get(),
                component.getTranslationsRepository().get(),
                component.getWidgetRepository().get(),
                component.getSocialReactionsRepository().get(),
                (module as ServiceFactory).savedStateHandle
            )

            else -> throw AssertionError(index)
        }
    }

    // The names the kind-0 factories and holders (Java) read: the graph and the scope this provider serves.
    @JvmField val appComponent: AppComponent2 = component
    /**
     * Holds module as a ModuleHolder without casting it, so a reader that needs ServiceFactory
     * members has to cast it, as the branches above do. Both fields are set during construction,
     * so they hold their values before any call to get().
     */
    @JvmField val serviceScope: ModuleHolder = module
}
