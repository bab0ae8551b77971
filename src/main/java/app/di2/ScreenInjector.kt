/*
 * Wires the graph's objects into screens, the chat input box, wiki sheets and the web-socket
 * service. install stores this injector and several lambdas in static hooks, and the code that
 * later calls those hooks does the actual filling. The activity and fragment inject methods set
 * members by runtime type in a when, resolving most values from graph providers at each call. They
 * build a new ServiceScope over the host activity whenever an activity-scoped factory is needed.
 * Checks after the fragment when add members by base type, whichever branch matched.
 */
package app.di2

import app.base.ActivityInjector
import app.base.BaseActivity
import app.base.BaseBindingFragment
import app.base.FragmentInjector
import app.channel.ChannelActivity
import app.channel.ChannelChatBox
import app.channel.ChannelReadObserver
import app.channel.ChannelReadSender
import app.channel.MessageSyncController
import app.evtaria.ui.PagesListFragment
import app.persistence.dao.ChannelDao3
import app.search.SearchResultsFragment
import com.quaranix.messenger.android.feature.settings.password.PasswordFragment
import com.quaranix.messenger.android.feature.communities.CommunitiesListActivity
import com.quaranix.messenger.android.feature.events.EventListActivity
import com.quaranix.messenger.android.feature.evtaria.EvtaRiaActivity
import com.quaranix.messenger.android.feature.onboard.weblogin.WebLoginActivity
import io.noties.markwon.editor.MarkwonEditor
import weblogin.CoyoWebViewClient
import weblogin.WebLoginJsBridge
import app.news.FeedsContainerFragment
import app.news.FeedsFragment
import app.timeline.TimelineFragment
import app.timeline.details.TimelineItemFragment
import com.quaranix.messenger.android.feature.home.kudos.CreateKudosActivity
import com.quaranix.messenger.android.feature.main.MainActivity
import com.quaranix.messenger.android.io.model.receive.FirebasePayload
import com.squareup.moshi.JsonAdapter
import firebase.FirebasePayloadParser
import io.CrashProxy
import app.base.AllAppsFragment
import app.contacts2.ContactsFragment
import app.event.details.EventInfoFragment
import com.quaranix.messenger.android.feature.channel.details.single.ChannelSingleDetailsActivity
import com.quaranix.messenger.android.feature.channel.media.ChannelAttachmentsActivity
import com.quaranix.messenger.android.feature.comments.SubCommentActivity
import com.quaranix.messenger.android.feature.events.EventDetailsActivity
import com.quaranix.messenger.android.feature.feedbackreminder.FeedbackCultureCardsActivity
import com.quaranix.messenger.android.feature.launchpad.LaunchpadActivity
import com.quaranix.messenger.android.feature.settings.LanguageActivity
import com.quaranix.messenger.android.feature.settings.SettingsActivity
import menunavigation.MenuNavigationsFragment
import app.onboard.OnboardingLoginFragment
import com.quaranix.messenger.android.feature.bookmark.SavedBookmarkActivity
import com.quaranix.messenger.android.feature.onboard.OnBoardingActivity
import security.SecurityFragment
import app.homepage.HomepageFragment
import app.wiki.ui.WikiDetailFragment
import com.quaranix.messenger.android.feature.comments.SubCommentsFragment
import com.quaranix.messenger.android.feature.fileDetails.FileDetailsActivity
import com.quaranix.messenger.android.feature.home.HomeActivity
import com.quaranix.messenger.android.feature.home.news.CommentsFragment
import com.quaranix.messenger.android.feature.home.timeline.shareitem.ShareItemActivity
import dashboard.DashboardFragment
import com.quaranix.messenger.android.feature.home.timeline.createitem.CreateTimelineItemActivity
import com.quaranix.messenger.android.io.model.receive.WebSocketPreviewStatusResponse
import com.quaranix.messenger.android.io.network.WebSocketService
import com.squareup.moshi.Moshi
import modules.AppModuleFactory
import okhttp3.OkHttpClient

/**
 * Fills the screens' injected members from the graph (the activity and fragment injectors of the
 * app's bases). Their view models come from the bases' default factory ([GraphViewModelFactory]).
 * The timeline details fragments are left to their own injector ([app.timeline.details.HiltInjectableFragment]);
 * assisted members come from the activity scope's factories ([ServiceScope], kind 0).
 */
class ScreenInjector(private val graph: AppComponent2) : ActivityInjector, FragmentInjector {

    /**
     * Makes this the injector of every activity, fragment and chat input box that has none set yet,
     * or only an earlier graph's (an application started again in the same process).
     */
    fun install() {
        // Replaced when empty or when it holds any ScreenInjector, this one included, so a second
        // install on a new graph takes over; an injector of another type is left alone.
        if (BaseActivity.injector == null || BaseActivity.injector is ScreenInjector) BaseActivity.injector = this
        // Checked separately from the activity hook, so the two hooks can end up held by different
        // injectors.
        if (BaseBindingFragment.injector == null || BaseBindingFragment.injector is ScreenInjector) BaseBindingFragment.injector = this
        // A lambda has no type to test, so the hook counts as this class's only when it is the
        // same object (===) that the last install stored; any other lambda stays in place.
        if (ChannelChatBox.injector == null || ChannelChatBox.injector === chatBoxInjector) {
            // The new lambda captures this graph, and every box it fills reads both members from
            // that graph at fill time.
            chatBoxInjector = { box ->
                box.featureManager = graph.createFeatureManager()
                box.markwonEditor = graph.provider136.get() as MarkwonEditor
            }
            // Also stored in the companion field, which is what lets the next install recognise
            // it.
            ChannelChatBox.injector = chatBoxInjector
        }
        // Set only when no hook is present, so a later install leaves the earlier lambda, and the
        // graph it captured, in place. The lambda fills LikesListFragment sheets only and does
        // nothing for other sheets.
        if (app.wiki.ui.BaseFragment.injector == null) app.wiki.ui.BaseFragment.injector = { sheet ->
            if (sheet is app.likes.ui.LikesListFragment) sheet.reactionRenderer = graph.createFeatureManager()
        }
        // Overwritten on every install, so the service reads from the latest graph. Each service
        // fill resolves every member at that moment, and one Moshi instance serves both adapters.
        // The provider casts throw ClassCastException if a binding yields another type.
        WebSocketService.injector = { service ->
            service.okHttpClient = graph.okHttpClient.get() as OkHttpClient
            service.sharedPrefsStorage = graph.sharedPrefsStorage.get()
            service.errorHandler = graph.provider44.get() as errors.ErrorHandler
            service.webSocketSubscriptionManager = graph.getWebSocketSubscriptionManager().get()
            val moshi = graph.moshi.get() as Moshi
            service.socketResponseAdapter = AppModuleFactory.provideSocketAdapter(moshi)
            service.previewStatusAdapter = moshi.adapter(WebSocketPreviewStatusResponse::class.java)
            service.messageDaoWrapper = graph.messagesDaoWrapper()
            service.channelsRepository = AppComponent2.createChannelsRepository(graph)
            service.contactsInteractor = AppComponent2.createColleagueLoader(graph)
            service.notificationRepository = graph.getNotificationRepository().get()
        }
    }

    /**
     * The field lives outside any one instance, so an install on a new graph can still recognise
     * the lambda that an install on the previous graph stored.
     */
    private companion object {
        /** The chat box injector the last install set. */
        var chatBoxInjector: ((ChannelChatBox) -> Unit)? = null
    }

    /**
     * Fills the members every base activity has first, then the when adds the ones for its
     * concrete type; an activity with no branch gets only these common members.
     */
    override fun inject(activity: BaseActivity, index: Int) {
        activity.appPreferences = graph.sharedPrefsStorage.get()
        activity.mixpanelManager = graph.getAnalyticsTracker().get()
        activity.translationsRepository = graph.getTranslationsRepository().get()
        // The lock screen and the launcher (whose router checks the lock itself) don't follow the unlock's time-out.
        if (activity !is com.quaranix.messenger.android.feature.settings.password.SecurityActivity && activity !is MainActivity) activity.lockTimeOut = graph.getAppLockTimeOutDelegate().get()
        // The first matching is-branch wins, so if one listed activity subclasses another, the
        // subclass must come above its parent or it gets only the parent's members.
        when (activity) {
            is CommunitiesListActivity -> activity.translationsRepository = graph.getTranslationsRepository().get()
            is EventListActivity -> {
                // provider80 is read as app.core.BaseUrlResolver here and in five other places;
                // the cast throws ClassCastException if that binding yields another type.
                activity.viewModelFactory = graph.provider80.get() as app.core.BaseUrlResolver
                activity.analyticsHelper = graph.getAnalyticsTracker().get()
                activity.imageLoader = graph.getImageLoader().get()
            }
            is EvtaRiaActivity -> activity.translationRepo = graph.getTranslationsRepository().get()
            is ChannelActivity -> {
                activity.contactUtils = graph.getChatUserHelper().get()
                // The controller is built with whatever activity.channelId and
                // activity.scrollHandler hold when inject runs.
                activity.modelSyncer = MessageSyncController(activity.channelId, activity.scrollHandler,
                    graph.createMessageRepository(), graph.sharedPrefsStorage.get(), graph.getErrorHandler().get())
            }
            is MainActivity -> {
                // A new ServiceScope over this activity is built for each activity-scoped lookup,
                // here and in the other branches, and the provider's value is cast to
                // PushMessageFactory.
                activity.mainRouterFactory = ServiceScope(graph, activity).pushMessageFactoryProvider.get() as PushMessageFactory
                activity.sharedPrefsStorage = graph.sharedPrefsStorage.get()
                // firebasePayloadParser builds a new parser on each call, over binding 122's
                // adapter.
                activity.firebaseUtils = firebasePayloadParser()
                activity.translationsRepository = graph.getTranslationsRepository().get()
                activity.crashProxy = graph.crashProxy.get() as CrashProxy
            }
            is com.quaranix.messenger.android.feature.settings.password.BiometricBlockedActivity -> {
                // The blocked-biometrics screen gets the same router factory and push parser as
                // the launcher, but none of the launcher's other members.
                activity.mainRouterFactory = ServiceScope(graph, activity).pushMessageFactoryProvider.get() as PushMessageFactory
                activity.firebaseUtils = firebasePayloadParser()
            }
            is CreateKudosActivity -> {
                activity.markdownRenderer = graph.markdownRendererProvider.get()
                activity.analyticsTracker = graph.provider80.get() as app.core.BaseUrlResolver
                activity.imageLoader = graph.getImageLoader().get()
                activity.translationsRepository = graph.getTranslationsRepository().get()
                // The socket factory comes from the activity scope rather than the graph, so it is
                // looked up through another new ServiceScope.
                activity.socketFactory = ServiceScope(graph, activity).socketFactoryProvider.get() as SocketFactory
            }
            is LaunchpadActivity -> {
                activity.baseUrlResolver = graph.provider80.get() as app.core.BaseUrlResolver
                activity.imageLoader = graph.getImageLoader().get()
            }
            is EventDetailsActivity -> activity.presenter = graph.getImageLoader().get()
            is ChannelAttachmentsActivity -> {
                activity.imageLoader = graph.getImageLoader().get()
                activity.viewModelFactory = graph.provider80.get() as app.core.BaseUrlResolver
            }
            is SettingsActivity -> activity.sharedPrefsStorage = graph.sharedPrefsStorage.get()
            is LanguageActivity -> activity.sharedPrefsStorage = graph.sharedPrefsStorage.get()
            is FeedbackCultureCardsActivity -> activity.presenter = presenter.PresenterProvider()
            is SubCommentActivity -> activity.translationRepository = graph.getTranslationsRepository().get()
            is ChannelSingleDetailsActivity -> activity.messageFactory = messages.MessageFactory()
            is OnBoardingActivity -> activity.sharedPrefsStorage = graph.sharedPrefsStorage.get()
            is com.quaranix.messenger.android.feature.terms.AcceptTermsActivity -> activity.sharedPrefsStorage = graph.sharedPrefsStorage.get()
            is SavedBookmarkActivity -> {
                // Entry 3 of the kind-0 factory table is cast to ComponentHolderM; the timeline
                // fragment reads the same entry for its adapter factory.
                activity.componentHolder = ViewModelFactory(graph, ServiceScope(graph, activity), 3, 0).get() as ComponentHolderM
                activity.mimeTypeGuesser = graph.getMimeTypeGuesser().get()
            }
            is HomeActivity -> {
                // The navigator session is created over this activity, the same way the timeline
                // fragment does it with its host activity.
                activity.pageNavigator = (ServiceScope(graph, activity).sessionFactoryProvider.get() as SessionFactory).createSession(activity)
                activity.imageLoader = graph.getImageLoader().get()
                // The data store comes from storage.DataStores, not from the graph.
                activity.dataStore = storage.DataStores.sharedDataStore()
            }
            is ShareItemActivity -> activity.imageLoader = graph.getImageLoader().get()
            is CreateTimelineItemActivity -> {
                activity.imageLoader = graph.getImageLoader().get()
                activity.sharedPreferences = graph.sharedPrefsStorage.get()
                activity.featureFlags = graph.createFeatureManager()
                // Wrapping the lookup in a Provider defers it: each get() builds a new
                // ServiceScope and calls createSocket again for this activity, instead of doing so
                // once at injection.
                activity.mentionHandlerProvider = javax.inject.Provider {
                    (ServiceScope(graph, activity).socketFactoryProvider.get() as SocketFactory).createSocket(activity, activity)
                }
            }
            is FileDetailsActivity -> {
                activity.socialActions = graph.getImageLoader().get()
                activity.sharedPrefsStorage = graph.sharedPrefsStorage.get()
            }
            is WebLoginActivity -> {
                activity.sharedPrefsStorage = graph.sharedPrefsStorage.get()
                // The web view client is built here from the prefs storage, the database, the
                // attachment repository and a ChannelDao3 over the SharedPreferences from
                // provider4.
                activity.webViewClientWeb = CoyoWebViewClient(graph.sharedPrefsStorage.get(), graph.getDatabase().get(),
                    graph.getAttachmentRepository().get(), ChannelDao3(graph.provider4.get() as android.content.SharedPreferences))
                activity.webLoginFrontendInterface = graph.provider123.get() as WebLoginJsBridge
            }
            is com.quaranix.messenger.android.feature.createchannel.groupname.GroupNameActivity ->
                activity.imageLoader = graph.getImageLoader().get()
            is com.quaranix.messenger.android.feature.channel.details.group.ChannelGroupDetailsActivity -> {
                // Read through a new ServiceScope over this activity and cast to ChannelFactory;
                // the name validator is a new InputLengthChecker on each injection.
                activity.channelFactory = ServiceScope(graph, activity).channelFactoryProvider.get() as ChannelFactory
                activity.groupNameValidator = app.validation.InputLengthChecker()
            }
            is com.quaranix.messenger.android.feature.contactdetails.ContactDetailsActivity -> activity.imageLoader = graph.getImageLoader().get()
        }
    }

    /**
     * The when sets members by concrete type, and the first match wins. The checks after it then
     * add members by base type, whether or not a branch matched.
     */
    override fun inject(fragment: BaseBindingFragment, index: Int) {
        when (fragment) {
            is SearchResultsFragment -> fragment.imageLoader = graph.getImageLoader().get()
            is PagesListFragment -> fragment.pageAdapterFactory = PageAdapterFactory(SwitchingProvider<Any>(graph, 0))
            is PasswordFragment -> {
                // requireActivity throws IllegalStateException when the fragment is not attached,
                // so fragment injection has to happen while it has a host. The same holds for
                // every branch below that calls requireActivity or requireContext.
                fragment.mainRouterFactory = ServiceScope(graph, fragment.requireActivity()).pushMessageFactoryProvider.get() as PushMessageFactory
                fragment.sharedPrefsStorage = graph.sharedPrefsStorage.get()
                fragment.passwordPolicy = graph.getAppLockTimeOutDelegate().get()
                fragment.fileStore = graph.getDispatcherProvider().get()
                fragment.firebaseUtils = firebasePayloadParser()
            }
            is app.channellist.ChannelsFragment -> {
                fragment.imageLoaderInternal = graph.getImageLoader().get()
                fragment.modelSyncer = graph.getSessionProvider().get()
                fragment.navigationHelper = graph.createFeatureManager()
            }
            is ContactsFragment -> {
                fragment.imageLoader = graph.getImageLoader().get()
                // Each injection hands the fragment a new ColleagueSourceFactory over the graph,
                // the same factory type GraphViewModelFactory uses for the contacts model.
                fragment.contactsHandler = ColleagueSourceFactory(graph)
                fragment.modelSyncer = graph.getSessionProvider().get()
                fragment.featureManager = graph.createFeatureManager()
            }
            is EventInfoFragment -> {
                fragment.imageUrlFormatter = graph.provider80.get() as app.core.BaseUrlResolver
                // This image loader comes from mediaLoaderProvider, not from getImageLoader as in
                // most branches.
                fragment.imageLoader = graph.mediaLoaderProvider.get()
            }
            is MenuNavigationsFragment -> fragment.imageLoader = graph.getImageLoader().get()
            is AllAppsFragment -> fragment.adapterHelper = helper.AdapterHelper()
            is SecurityFragment -> fragment.sharedPrefsStorage = graph.sharedPrefsStorage.get()
            is OnboardingLoginFragment -> {
                fragment.sharedPrefsStorage = graph.sharedPrefsStorage.get()
                fragment.translationsRepository = graph.getTranslationsRepository().get()
            }
            is CommentsFragment -> {
                // fileUploader's value is cast to app.messaging.FileUploader, as in the
                // sub-comments branch.
                fragment.uploadTracker = graph.fileUploader.get() as app.messaging.FileUploader
                fragment.attachmentHandler = AppComponent2.createAttachmentOpener(graph)
                fragment.downloadManager = graph.getAttachmentRepository().get()
                fragment.sharedPrefsStorage = graph.sharedPrefsStorage.get()
                fragment.featureManager = graph.createFeatureManager()
            }
            is SubCommentsFragment -> {
                fragment.sharedPrefsStorage = graph.sharedPrefsStorage.get()
                fragment.reactionHandler = graph.getSocialReactionsRepository().get()
                // The mention handler is created at injection, over the fragment's context and the
                // fragment itself, whereas the timeline item creation screen defers this through a
                // Provider.
                fragment.mentionHandler = (ServiceScope(graph, fragment.requireActivity()).socketFactoryProvider.get() as SocketFactory)
                    .createSocket(fragment.requireContext(), fragment)
                fragment.attachmentHandler = AppComponent2.createAttachmentOpener(graph)
                fragment.uploadManager = graph.fileUploader.get() as app.messaging.FileUploader
                // The link preview adapter is new on each injection and is built over the graph's
                // image loader.
                fragment.linkPreviewHandler = linkpreview.LinkPreviewAdapter(graph.getImageLoader().get())
            }
            is DashboardFragment -> {
                fragment.sharedPrefsStorage = graph.sharedPrefsStorage.get()
                fragment.imageUrlFormatter = graph.provider80.get() as app.core.BaseUrlResolver
                fragment.imageLoader = graph.getImageLoader().get()
            }
            is WikiDetailFragment -> fragment.imageLoader = graph.getImageLoader().get()
            is HomepageFragment -> {
                fragment.imageLoader = graph.getImageLoader().get()
                fragment.pageTracker = graph.getAnalyticsTracker().get()
            }
            is FeedsFragment -> fragment.translationsRepository = graph.getTranslationsRepository().get()
            is FeedsContainerFragment -> fragment.sharedPrefsStorage = graph.sharedPrefsStorage.get()
            is TimelineFragment -> {
                fragment.sharedPrefsStorage = graph.sharedPrefsStorage.get()
                fragment.contactDao = graph.getContactDao().get()
                fragment.featureManager = graph.createFeatureManager()
                // The session is created for the host activity, not for this fragment.
                fragment.screenRouter = (ServiceScope(graph, fragment.requireActivity()).sessionFactoryProvider.get() as SessionFactory)
                    .createSession(fragment.requireActivity())
                fragment.mimeTypeGuesser = graph.getMimeTypeGuesser().get()
                fragment.invalidationTracker = graph.getChatRepository().get()
                // Reads the same kind-0 entry 3 as the saved-bookmark activity, through its own
                // new ServiceScope.
                fragment.timelineAdapterFactory = ViewModelFactory(graph, ServiceScope(graph, fragment.requireActivity()), 3, 0).get() as app.di2.ComponentHolderM
            }
            // The item fragment is built on the timeline base alone: the members its Hilt base's
            // last variant fills, and its own.
            is TimelineItemFragment -> {
                fragment.markwon = graph.markdownRendererProvider.get()
                fragment.imageLoader = graph.getImageLoader().get()
                fragment.dateFormatter = graph.sessionManagerProvider.get()
                // Two loaders are set here: imageLoader from getImageLoader and coilImageLoader
                // from mediaLoaderProvider.
                fragment.coilImageLoader = graph.mediaLoaderProvider.get()
                fragment.errorHandler = graph.getErrorHandler().get()
                fragment.mimeTypeGuesser = graph.getMimeTypeGuesser().get()
                fragment.attachmentHandler = AppComponent2.createAttachmentOpener(graph)
            }
            is groupchannel.ManageGroupChannelContactsFragment -> {
                fragment.mainScheduler = graph.getMainScheduler3().get()
                fragment.modelSyncer = graph.getSessionProvider().get()
                fragment.imageLoader = graph.getImageLoader().get()
                // Builds the member picker's factory chain on each injection. It makes a new
                // ServiceScope for the host activity, then an AppComponent table at index 0 over a
                // new AppScopeImpl and a new RetainedScope, and hands that to FeedFactory.
                fragment.baseManageGroupChannelContactsListViewModelFactory = di.BaseManageGroupChannelContactsListViewModelFactory(
                    FeedFactory(ServiceScope(graph, fragment.requireActivity()).let { AppComponent(graph, it, AppScopeImpl(graph, RetainedScope(graph), it, null, null), 0) }))
            }
            is createchannel.actions.ContactPickerFragment -> {
                fragment.mainScheduler = graph.getMainScheduler3().get()
                fragment.backgroundScheduler = graph.getApiClient2().get()
                fragment.modelSyncer = graph.getSessionProvider().get()
                fragment.imageLoader = graph.getImageLoader().get()
                fragment.errorHandler = graph.getErrorHandler().get()
                fragment.channelsRepository = graph.createFileRepository()
            }
            is app.news.NewsFragment -> {
                fragment.sharedPrefsStorage = graph.sharedPrefsStorage.get()
                fragment.imageLoader = graph.getImageLoader().get()
                fragment.invalidationTracker = graph.getChatRepository().get()
            }
            is app.globalsearch.GlobalSearchFragment -> {
                // The adapter is built here rather than resolved from the graph, with the fragment
                // itself as both of its last two arguments.
                fragment.adapter = app.globalsearch.GlobalSearchAdapter(graph.getTranslationsRepository().get(), graph.getImageLoader().get(), fragment, fragment)
                fragment.itemBinder = graph.markdownRendererProvider.get()
            }
            is app.sharereceiver.ShareReceiverFragment -> {
                fragment.imageLoader = graph.getImageLoader().get()
                fragment.modelSyncer = graph.getSessionProvider().get()
                fragment.navigationHelper = graph.createFeatureManager()
                // requireActivity is read once and used for both the view model and the
                // controller.
                val activity = fragment.requireActivity()
                // ViewModelProvider(activity) returns the activity's existing
                // ShareReceiverViewModel or creates one through the activity's default factory, so
                // the controller shares that model with other users of the activity's store. The
                // class is entry 51 of GraphViewModelFactory.VIEW_MODELS, and provider42's value
                // is cast to an RxJava Scheduler.
                fragment.controller = app.sharereceiver.ShareReceiverController(fragment.navigator(), graph.createSyncRepositoryProvider(),
                    graph.createChatRepository(),
                    androidx.lifecycle.ViewModelProvider(activity)[com.quaranix.messenger.android.feature.sharereceiver.ShareReceiverViewModel::class.java],
                    graph.provider42.get() as io.reactivex.Scheduler, graph.getErrorHandler().get(), graph.getCoroutineContextHolder().get(), activity)
            }
        }
        // A screen with web content in its rows (a wiki article's rich text) gets what those rows' web views share.
        if (fragment is webnav.BaseFragment) {
            // This runs after the when, so a fragment matched above still gets these members;
            // where a branch already set sharedPrefsStorage, this later value is the one that
            // stays.
            fragment.sharedPrefsStorage = graph.sharedPrefsStorage.get()
            fragment.cookieManager = graph.getCookieManager().get()
            // provider127, provider129 and provider128 are cast to the web download listener, URL
            // checker and frontend interface types; a binding of another type throws
            // ClassCastException here.
            fragment.downloadListener = graph.provider127.get() as web.WebDownloadListener
            fragment.downloadUrlChecker = graph.provider129.get() as webnav.DownloadUrlChecker
            fragment.webViewFrontendInterface = graph.provider128.get() as webnav.WebViewFrontendInterface
        }
        // The dashboard's cards load their pictures with the graph's Coil loader.
        if (fragment is DashboardFragment) fragment.coilImageLoader = graph.mediaLoaderProvider.get()
    }

    /** Reads push payloads with the graph's adapter (binding 122). */
    @Suppress("UNCHECKED_CAST")
    private fun firebasePayloadParser() = FirebasePayloadParser(graph.provider122.get() as JsonAdapter<FirebasePayload>)
}
