/*
 * Resolves view models for screens backed by the app's graph. The two-argument create either hands
 * a model to the screen's fallback or passes it through the saved-state base, which supplies a
 * SavedStateHandle to the three-argument create. That method finds the class in VIEW_MODELS and
 * builds it through a kind-1 ViewModelFactory at the matching index, except the contacts model,
 * which has its own path. forOwner is the entry point and yields a factory only when the
 * application exposes the graph.
 */
package app.di2

import android.app.Application
import android.os.Bundle
import androidx.lifecycle.AbstractSavedStateViewModelFactory
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.savedstate.SavedStateRegistryOwner
import app.components.ComponentOwner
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
 * The view-model factory the screens' `by viewModels()` reads: each model gets its own view-model
 * component ([ServiceFactory]) over the model's SavedStateHandle, and the model's class picks its
 * entry in the view-model table ([ViewModelFactory], kind 1). A model the table does not hold
 * (one built over its SavedStateHandle alone) comes from the screen's own default [fallback].
 */
class GraphViewModelFactory(
    private val graph: AppComponent2,
    owner: SavedStateRegistryOwner,
    defaultArgs: Bundle?,
    private val fallback: ViewModelProvider.Factory? = null,
) : AbstractSavedStateViewModelFactory(owner, defaultArgs) {

    /**
     * The fallback is used only if one was given and the class is neither listed nor the contacts
     * model. An unlisted model with a fallback goes to the fallback. The same model with no
     * fallback goes to super and then fails the require below. SearchViewModel always goes to
     * super, which builds the SavedStateHandle from the owner's registry and calls the
     * three-argument create.
     */
    override fun <T : ViewModel> create(modelClass: Class<T>, extras: CreationExtras): T =
        if (fallback != null && modelClass !in VIEW_MODELS && modelClass != contacts.ContactsViewModel::class.java) fallback.create(modelClass, extras)
        else super.create(modelClass, extras)

    /**
     * get() returns Any, and the cast to the erased T is not checked here, so a table entry of the
     * wrong type would fail only where the caller uses the model as its class.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(key: String, modelClass: Class<T>, handle: SavedStateHandle): T {
        // The contacts model is not in VIEW_MODELS, so it is matched before the lookup, and each
        // request builds a new ColleagueSourceFactory for it. The two-argument create exempts it
        // from the fallback, so it always ends up here.
        if (modelClass == contacts.ContactsViewModel::class.java) return contactsViewModel() as T
        // indexOf compares classes by equality and gives the first match or -1; for example,
        // AboutViewModel is 0 and WikiArticleViewModel is 56.
        val index = VIEW_MODELS.indexOf(modelClass)
        // Reached for an unlisted class when no fallback was given, or when this method is called
        // directly; it throws IllegalArgumentException naming the class.
        require(index >= 0) { "The graph builds no ${modelClass.name}" }
        // Each model gets a new ServiceFactory over that model's own SavedStateHandle. Kind 1
        // selects the view-model table, and get() builds the model at once.
        return ViewModelFactory(graph, ServiceFactory(graph, null, handle), index, 1).get() as T
    }

    /** The colleagues tab's model, as the graph's assisted factory [ColleagueSourceFactory] builds it (colleagues only). */
    private fun contactsViewModel() = ColleagueSourceFactory(graph).create(true)

    /**
     * VIEW_MODELS holds 57 classes at indices 0 to 56. Inserting, removing or reordering one
     * shifts the index of every later entry and changes which model ViewModelFactory builds for
     * it, so edits must follow that table's order.
     */
    companion object {
        /** The table's classes, each at its index. */
        @JvmField
        val VIEW_MODELS: List<Class<out ViewModel>> = listOf<Class<out ViewModel>>(
            AboutViewModel::class.java,
            AcceptTermsViewModel::class.java,
            AllAppsViewModel::class.java,
            BiometricBlockedViewModel::class.java,
            BlogArticleDetailsViewModel::class.java,
            ChannelAttachmentsViewModel::class.java,
            ChannelDetailsViewModel::class.java,
            ChannelGroupDetailsViewModel::class.java,
            ChannelListViewModel::class.java,
            ChannelViewModel::class.java,
            CommentsViewModel::class.java,
            CommunitiesListViewModel::class.java,
            CommunityDetailsViewModel::class.java,
            CommunityInfoViewModel::class.java,
            ContactDetailsViewModel::class.java,
            ContentAppViewModel::class.java,
            CreateChannelContactsListViewModel::class.java,
            CreateGroupChannelViewModel::class.java,
            CreateKudosViewModel::class.java,
            CreateTimelineItemViewModel::class.java,
            DashboardViewModel::class.java,
            DocumentsAppViewModel::class.java,
            EventDetailViewModel::class.java,
            EventListViewModel::class.java,
            FeedsContainerViewModel::class.java,
            FeedsViewModel::class.java,
            FileDetailsViewModel::class.java,
            GlobalSearchViewModel::class.java,
            HomeViewModel::class.java,
            HomepageViewModel::class.java,
            LanguageViewModel::class.java,
            LaunchpadViewModel::class.java,
            ManageChannelContactsViewModel::class.java,
            ManageGroupChannelContactsListViewModel::class.java,
            MenuNavigationsViewModel::class.java,
            NewsViewModel::class.java,
            NonNativeAppsViewModel::class.java,
            NotificationsViewModel::class.java,
            OnboardingViewModel::class.java,
            EvtaRiaDetailViewModel::class.java,
            EvtaRiaViewModel::class.java,
            PhotoDetailsViewModel::class.java,
            ReactionsViewModel::class.java,
            ReceiveSsoCallbackViewModel::class.java,
            ReportItemViewModel::class.java,
            ReportUserViewModel::class.java,
            SavedBookmarkViewModel::class.java,
            SearchViewModel::class.java,
            SecurityViewModel::class.java,
            SettingsViewModel::class.java,
            ShareItemViewModel::class.java,
            ShareReceiverViewModel::class.java,
            TimelineDetailsViewModel::class.java,
            TimelineViewModel::class.java,
            WebLoginViewModel::class.java,
            WikiAppViewModel::class.java,
            WikiArticleViewModel::class.java,
        )

        /** The factory for [owner] when the application holds the graph, else null; [fallback] builds the models the table does not hold. */
        @JvmStatic
        @JvmOverloads
        fun forOwner(owner: SavedStateRegistryOwner, application: Application?, defaultArgs: Bundle?,
                     fallback: ViewModelProvider.Factory? = null): GraphViewModelFactory? {
            // Each safe cast gives null instead of throwing. A null application, one that is not a
            // ComponentOwner, or a component that is not AppComponent2 all return null, and the
            // caller then has to use another factory.
            val graph = (application as? ComponentOwner)?.component as? AppComponent2 ?: return null
            // A new factory is made on each call. defaultArgs go to the saved-state base, which
            // uses them as a model's initial SavedStateHandle values when nothing was saved for
            // it.
            return GraphViewModelFactory(graph, owner, defaultArgs, fallback)
        }
    }
}
