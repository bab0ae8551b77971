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

/**
 * Fills the screens' injected members from the graph (the activity and fragment injectors of the
 * app's bases). Their view models come from the bases' default factory ([GraphViewModelFactory]).
 */
class ScreenInjector(private val graph: AppComponent2) : ActivityInjector, FragmentInjector {

    /** Makes this the injector of every activity, fragment and chat input box that has none set yet. */
    fun install() {
        if (BaseActivity.injector == null) BaseActivity.injector = this
        if (BaseBindingFragment.injector == null) BaseBindingFragment.injector = this
        if (ChannelChatBox.injector == null) ChannelChatBox.injector = { box ->
            box.featureManager = graph.createFeatureManager()
            box.markwonEditor = graph.provider136.get() as MarkwonEditor
        }
    }

    override fun inject(activity: BaseActivity, index: Int) {
        activity.appPreferences = graph.sharedPrefsStorage.get()
        activity.mixpanelManager = graph.getAnalyticsTracker().get()
        activity.translationsRepository = graph.getTranslationsRepository().get()
        when (activity) {
            is CommunitiesListActivity -> activity.translationsRepository = graph.getTranslationsRepository().get()
            is EventListActivity -> {
                activity.viewModelFactory = graph.provider80.get() as app.core.BaseUrlResolver
                activity.analyticsHelper = graph.getAnalyticsTracker().get()
            }
            is EvtaRiaActivity -> activity.translationRepo = graph.getTranslationsRepository().get()
            is ChannelActivity -> {
                activity.contactUtils = graph.getChatUserHelper().get()
                activity.notificationRemover = ChannelReadObserver(activity.channelId, activity,
                    graph.provider65.get() as ChannelReadSender, graph.sharedPrefsStorage.get())
                activity.modelSyncer = MessageSyncController(activity.channelId, activity.scrollHandler,
                    graph.createMessageRepository(), graph.sharedPrefsStorage.get(), graph.getErrorHandler().get())
            }
            is WebLoginActivity -> {
                activity.sharedPrefsStorage = graph.sharedPrefsStorage.get()
                activity.webViewClientWeb = CoyoWebViewClient(graph.sharedPrefsStorage.get(), graph.getDatabase().get(),
                    graph.getAttachmentRepository().get(), ChannelDao3(graph.provider4.get() as android.content.SharedPreferences))
                activity.webLoginFrontendInterface = graph.provider123.get() as WebLoginJsBridge
            }
        }
    }

    override fun inject(fragment: BaseBindingFragment, index: Int) {
        when (fragment) {
            is SearchResultsFragment -> fragment.imageLoader = graph.getImageLoader().get()
            is PagesListFragment -> fragment.pageAdapterFactory = PageAdapterFactory(SwitchingProvider<Any>(graph, 0))
            is PasswordFragment -> {
                fragment.mainRouterFactory = ServiceScope(graph, fragment.requireActivity()).pushMessageFactoryProvider.get() as PushMessageFactory
                fragment.sharedPrefsStorage = graph.sharedPrefsStorage.get()
                fragment.passwordPolicy = graph.getAppLockTimeOutDelegate().get()
                fragment.fileStore = graph.getDispatcherProvider().get()
            }
        }
    }
}
