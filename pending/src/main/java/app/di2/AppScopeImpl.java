package app.di2;

import android.content.Context;

import app.activity.ActivityFragmentInjector;
import app.attachments.AttachmentsFragmentInjector;
import app.base.BaseFragment;
import app.core.ChatUserHelper;
import app.checks.NullChecks;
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
import app.inject.CachingProvider;
import app.inject.SingleCachingProvider;
import app.news.NewsCommentsFragmentInjector;
import app.news.NewsDetailFragmentInjector;
import app.news.NewsEditorFragmentInjector;
import app.news.NewsFragmentInjector;
import app.news.TimelineFragmentInjector;
import app.notifications.NotificationEngine;
import app.notifications.Notifier;
import app.permissions.PermissionsFragmentInjector;
import app.providers.ValueProvider;
import app.scopes.ComponentScope;
import app.ui.click.CacheStore;
import app.wiki.ui.WikiArticleFragmentInjector;
import app.wiki.ui.WikiFragmentInjector;
import app.wiki.ui.WikiSearchFragmentInjector;

/**
 * One scope object serves every listed fragment injector and the entry point, so all of them share
 * its providers, scopeComponent and parentScope.
 */
public final class AppScopeImpl implements LoginFragmentInjector, LoginCodeFragmentInjector, OnboardingFragmentInjector, ProfileFragmentInjector, WikiFragmentInjector, WikiArticleFragmentInjector, WikiSearchFragmentInjector, AttachmentsFragmentInjector, ActivityFragmentInjector, ContactsFragmentInjector, ChannelsFragmentInjector, ChannelInfoFragmentInjector, ChatFragmentInjector, SearchFragmentInjector, SettingsFragmentInjector, CommunitiesFragmentInjector, CommunityFragmentInjector, PagesFragmentInjector, EventsFragmentInjector, FeedFragmentInjector, FilesFragmentInjector, MediaFragmentInjector, PollsFragmentInjector, NewsFragmentInjector, NewsDetailFragmentInjector, NewsCommentsFragmentInjector, NewsEditorFragmentInjector, TimelineFragmentInjector, FormsFragmentInjector, PermissionsFragmentInjector, MessagesFragmentInjector, MessageDetailFragmentInjector, MessageInfoFragmentInjector, MessageReactionsFragmentInjector, MessageSearchFragmentInjector, MessageForwardFragmentInjector, AppsFragmentInjector, WorkspacesFragmentInjector, WorkspaceFragmentInjector, WorkspaceMembersFragmentInjector, WorkspaceFilesFragmentInjector, BlogFragmentInjector, CalendarFragmentInjector, UserProfileFragmentInjector, LaunchpadFragmentInjector, LaunchpadLinksFragmentInjector, LikesFragmentInjector, ShareFragmentInjector, FragmentEntryPoint, ComponentScope {
    public final CacheStore cacheStore;
    public final BaseFragment ioHandler;
    /**
     * Each lazy field is created once in the constructor and never reassigned.
     */
    public final ValueProvider lazyE;
    public final ValueProvider lazyF;
    public final ValueProvider lazyG;
    public final ValueProvider lazyH;
    public final ValueProvider lazyI;
    public final ValueProvider lazyJ;
    public final ValueProvider lazyK;
    public final ValueProvider lazyL;
    public final ValueProvider lazyM;
    public final ValueProvider lazyN;
    public final ValueProvider lazyO;
    public final ValueProvider lazyP;
    public final ValueProvider lazyQ;
    public final AppComponent2 scopeComponent;
    public final ServiceScope parentScope;

    public AppScopeImpl(AppComponent2 appComponent2, RetainedScope retainedScope, ServiceScope serviceScope, CacheStore cacheStore, BaseFragment baseFragment) {
        // These plain fields are assigned first because this is handed to each AppComponent below
        // before the constructor finishes. Anything those components read from it at that point
        // sees these four fields set, and the lazy fields created later still null.
        this.scopeComponent = appComponent2;
        this.parentScope = serviceScope;
        this.cacheStore = cacheStore;
        this.ioHandler = baseFragment;
        // Each wrapper gets its own AppComponent with a distinct index from 0 to 12, in field
        // order from lazyE to lazyQ. When adding or reordering, keep indices unique and matched to
        // their field.
        this.lazyE = CachingProvider.wrap(new AppComponent(appComponent2, serviceScope, this, 0));
        this.lazyF = CachingProvider.wrap(new AppComponent(appComponent2, serviceScope, this, 1));
        this.lazyG = CachingProvider.wrap(new AppComponent(appComponent2, serviceScope, this, 2));
        this.lazyH = CachingProvider.wrap(new AppComponent(appComponent2, serviceScope, this, 3));
        this.lazyI = CachingProvider.wrap(new AppComponent(appComponent2, serviceScope, this, 4));
        this.lazyJ = CachingProvider.wrap(new AppComponent(appComponent2, serviceScope, this, 5));
        this.lazyK = CachingProvider.wrap(new AppComponent(appComponent2, serviceScope, this, 6));
        // Indices 7 and 8 use SingleCachingProvider instead of CachingProvider; keep that choice
        // attached to these indices when renumbering.
        this.lazyL = SingleCachingProvider.wrap(new AppComponent(appComponent2, serviceScope, this, 7));
        this.lazyM = SingleCachingProvider.wrap(new AppComponent(appComponent2, serviceScope, this, 8));
        this.lazyN = CachingProvider.wrap(new AppComponent(appComponent2, serviceScope, this, 9));
        this.lazyO = CachingProvider.wrap(new AppComponent(appComponent2, serviceScope, this, 10));
        this.lazyP = CachingProvider.wrap(new AppComponent(appComponent2, serviceScope, this, 11));
        this.lazyQ = CachingProvider.wrap(new AppComponent(appComponent2, serviceScope, this, 12));
    }

    /**
     * Builds a new Notifier per call from the scope component's notification engine, context
     * module and chat user helper.
     */
    public final Notifier createNotifier() {
        AppComponent2 appComponent = this.scopeComponent;
        NotificationEngine engine = (NotificationEngine) appComponent.notificationEngineProvider.get();
        Context context = appComponent.contextModule.context;
        // The context passes through NullChecks.requireProvided before it reaches Notifier; keep
        // this call ahead of the constructor.
        NullChecks.requireProvided(context);
        ChatUserHelper chatUserHelper = (ChatUserHelper) appComponent.chatUserHelperProvider.get();
        return new Notifier(engine, context, chatUserHelper);
    }
}
