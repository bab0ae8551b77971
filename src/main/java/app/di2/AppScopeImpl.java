/*
 * Acts as the per-fragment component: one instance implements every feature's fragment injector
 * interface and sits below two scopes, the application graph (AppComponent2) and an activity-level
 * ServiceScope. Its constructor wraps thirteen AppComponent switches in memoizing providers; they
 * are indexed 0 to 12, and each one is given this instance, so a binding is cached per
 * AppScopeImpl. forFragment is the usual entry point: it reads the graph from the fragment's
 * application and builds fresh scopes, so objects are shared only within one returned instance.
 * createNotifier goes straight to the application graph instead.
 */
package app.di2;

import android.content.Context;

import app.activity.ActivityFragmentInjector;
import app.attachments.AttachmentsFragmentInjector;
import app.base.BaseBindingFragment;
import app.core.ChatUserHelper;
import dagger.internal.Preconditions;
import app.entrypoints.FragmentEntryPoint;
import app.feature.apps.AppsFragmentInjector;
import app.feature.blogs.BlogFragmentInjector;
import app.feature.calendar.CalendarFragmentInjector;
import app.feature.channels.ChannelInfoFragmentInjector;
import app.feature.channels.ChannelsFragmentInjector;
import app.feature.chat.ChatFragmentInjector;
import app.feature.communities.CommunitiesFragmentInjector;
import app.feature.communities.CommunityFragmentInjector;
import app.feature.contacts.ContactsFragmentInjector;
import app.feature.events.EventsFragmentInjector;
import app.feature.feed.FeedFragmentInjector;
import app.feature.files.FilesFragmentInjector;
import app.feature.forms.FormsFragmentInjector;
import app.feature.launchpad.LaunchpadFragmentInjector;
import app.feature.launchpad.LaunchpadLinksFragmentInjector;
import app.feature.likes.LikesFragmentInjector;
import app.feature.login.LoginCodeFragmentInjector;
import app.feature.login.LoginFragmentInjector;
import app.feature.media.MediaFragmentInjector;
import app.feature.messages.MessageDetailFragmentInjector;
import app.feature.messages.MessageForwardFragmentInjector;
import app.feature.messages.MessageInfoFragmentInjector;
import app.feature.messages.MessageReactionsFragmentInjector;
import app.feature.messages.MessageSearchFragmentInjector;
import app.feature.messages.MessagesFragmentInjector;
import app.feature.onboarding.OnboardingFragmentInjector;
import app.feature.pages.PagesFragmentInjector;
import app.feature.polls.PollsFragmentInjector;
import app.feature.profile.ProfileFragmentInjector;
import app.feature.search.SearchFragmentInjector;
import app.feature.settings.SettingsFragmentInjector;
import app.feature.share.ShareFragmentInjector;
import app.feature.users.UserProfileFragmentInjector;
import app.feature.workspaces.WorkspaceFilesFragmentInjector;
import app.feature.workspaces.WorkspaceFragmentInjector;
import app.feature.workspaces.WorkspaceMembersFragmentInjector;
import app.feature.workspaces.WorkspacesFragmentInjector;
import dagger.internal.DoubleCheck;
import dagger.internal.SingleCheck;
import app.news.NewsCommentsFragmentInjector;
import app.news.NewsDetailFragmentInjector;
import app.news.NewsEditorFragmentInjector;
import app.news.NewsFragmentInjector;
import app.news.TimelineFragmentInjector;
import notifications.Notifier;
import app.permissions.PermissionsFragmentInjector;
import javax.inject.Provider;
import app.scopes.ComponentScope;
import app.ui.click.CacheStore;
import app.wiki.ui.WikiArticleFragmentInjector;
import app.wiki.ui.WikiFragmentInjector;
import app.wiki.ui.WikiSearchFragmentInjector;

public final class AppScopeImpl implements LoginFragmentInjector, LoginCodeFragmentInjector, OnboardingFragmentInjector, ProfileFragmentInjector, WikiFragmentInjector, WikiArticleFragmentInjector, WikiSearchFragmentInjector, AttachmentsFragmentInjector, ActivityFragmentInjector, ContactsFragmentInjector, ChannelsFragmentInjector, ChannelInfoFragmentInjector, ChatFragmentInjector, SearchFragmentInjector, SettingsFragmentInjector, CommunitiesFragmentInjector, CommunityFragmentInjector, PagesFragmentInjector, EventsFragmentInjector, FeedFragmentInjector, FilesFragmentInjector, MediaFragmentInjector, PollsFragmentInjector, NewsFragmentInjector, NewsDetailFragmentInjector, NewsCommentsFragmentInjector, NewsEditorFragmentInjector, TimelineFragmentInjector, FormsFragmentInjector, PermissionsFragmentInjector, MessagesFragmentInjector, MessageDetailFragmentInjector, MessageInfoFragmentInjector, MessageReactionsFragmentInjector, MessageSearchFragmentInjector, MessageForwardFragmentInjector, AppsFragmentInjector, WorkspacesFragmentInjector, WorkspaceFragmentInjector, WorkspaceMembersFragmentInjector, WorkspaceFilesFragmentInjector, BlogFragmentInjector, CalendarFragmentInjector, UserProfileFragmentInjector, LaunchpadFragmentInjector, LaunchpadLinksFragmentInjector, LikesFragmentInjector, ShareFragmentInjector, FragmentEntryPoint, ComponentScope {
    /**
     * Null when built through forFragment, which passes null here, so anything reading it must
     * handle that case.
     */
    public final CacheStore cacheStore;
    /**
     * The fragment this component serves, as given to the constructor.
     */
    public final BaseBindingFragment ioHandler;
    /**
     * lazyE to lazyQ hold switch indexes 0 to 12 in letter order; for example lazyK is index 6 and
     * lazyQ is index 12.
     */
    public final Provider lazyE;
    public final Provider lazyF;
    public final Provider lazyG;
    public final Provider lazyH;
    public final Provider lazyI;
    public final Provider lazyJ;
    public final Provider lazyK;
    public final Provider lazyL;
    public final Provider lazyM;
    public final Provider lazyN;
    public final Provider lazyO;
    public final Provider lazyP;
    public final Provider lazyQ;
    /**
     * The application-wide graph, read by createNotifier and returned by getSingletonComponent.
     */
    public final AppComponent2 scopeComponent;
    /**
     * The activity-level scope, returned by getActivityComponent.
     */
    public final ServiceScope parentScope;

    /**
     * The plain fields are set before the providers. DoubleCheck.provider and SingleCheck.provider
     * do not call the provider they wrap, so no binding is resolved while this constructor runs,
     * even though each AppComponent already receives this.
     */
    public AppScopeImpl(AppComponent2 appComponent2, RetainedScope retainedScope, ServiceScope serviceScope, CacheStore cacheStore, BaseBindingFragment baseFragment) {
        this.scopeComponent = appComponent2;
        this.parentScope = serviceScope;
        this.cacheStore = cacheStore;
        this.ioHandler = baseFragment;
        // DoubleCheck caches the first result under a lock, so concurrent first calls still yield
        // a single instance for this scope.
        this.lazyE = DoubleCheck.provider(new AppComponent(appComponent2, serviceScope, this, 0));
        this.lazyF = DoubleCheck.provider(new AppComponent(appComponent2, serviceScope, this, 1));
        this.lazyG = DoubleCheck.provider(new AppComponent(appComponent2, serviceScope, this, 2));
        this.lazyH = DoubleCheck.provider(new AppComponent(appComponent2, serviceScope, this, 3));
        this.lazyI = DoubleCheck.provider(new AppComponent(appComponent2, serviceScope, this, 4));
        this.lazyJ = DoubleCheck.provider(new AppComponent(appComponent2, serviceScope, this, 5));
        this.lazyK = DoubleCheck.provider(new AppComponent(appComponent2, serviceScope, this, 6));
        // Indices 7 and 8 use SingleCheck instead of DoubleCheck; keep that choice
        // attached to these indices when renumbering.
        this.lazyL = SingleCheck.provider(new AppComponent(appComponent2, serviceScope, this, 7));
        // Like lazyL, this SingleCheck wrapper caches without a lock: threads racing on the first
        // get may each build an instance, and after that the stored one is returned.
        this.lazyM = SingleCheck.provider(new AppComponent(appComponent2, serviceScope, this, 8));
        this.lazyN = DoubleCheck.provider(new AppComponent(appComponent2, serviceScope, this, 9));
        this.lazyO = DoubleCheck.provider(new AppComponent(appComponent2, serviceScope, this, 10));
        this.lazyP = DoubleCheck.provider(new AppComponent(appComponent2, serviceScope, this, 11));
        this.lazyQ = DoubleCheck.provider(new AppComponent(appComponent2, serviceScope, this, 12));
    }

    /**
     * Returns the scope component's notifier (binding 78) once its context module holds a context.
     */
    public final Notifier createNotifier() {
        // This class memoizes nothing here: each call asks the graph's providers again, and
        // provider 78 decides whether the notifier is shared.
        AppComponent2 appComponent = this.scopeComponent;
        // If this context is null, the check below throws NullPointerException and neither
        // provider is asked.
        Context context = appComponent.contextModule.context;
        // The context passes through Preconditions.checkNotNullFromProvides before the notifier is
        // handed out.
        Preconditions.checkNotNullFromProvides(context);
        ChatUserHelper chatUserHelper = (ChatUserHelper) appComponent.chatUserHelperProvider.get();
        return (Notifier) appComponent.getProvider78().get();
    }

    // The names the fragment bases' injection reads: the activity scope and the graph this fragment
    // component hangs from.
    public ServiceScope getActivityComponent() {
        return parentScope;
    }

    public AppComponent2 getSingletonComponent() {
        return scopeComponent;
    }

    /** The fragment component for [fragment]: the application's graph and the fragment's activity scope. */
    public static AppScopeImpl forFragment(BaseBindingFragment fragment) {
        // requireActivity throws IllegalStateException if the fragment is not attached. The casts
        // throw ClassCastException unless the application is a ComponentOwner whose component is
        // an AppComponent2.
        AppComponent2 graph = (AppComponent2) ((app.components.ComponentOwner) fragment.requireActivity().getApplication()).getComponent();
        // Each call builds new RetainedScope, ServiceScope and AppScopeImpl objects over the same
        // graph, so two calls share nothing memoized in this scope. cacheStore is passed as null.
        return new AppScopeImpl(graph, new RetainedScope(graph), new ServiceScope(graph, fragment.requireActivity()), null, fragment);
    }
}
