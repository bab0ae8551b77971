package app.di2;

import android.content.Context;

import androidx.lifecycle.i1_2;

import channelcreate.SelectedContactsPagedListProvider;
import app.components.ComponentRegistry;
import app.context.AppContextProvider;
import app.data.ChannelListRepository;
import app.data.ColleagueLoader;
import app.data.CommentRepository;
import app.data.CommentableRepository;
import app.data.ComposeStateHolder;
import app.data.ContactRepository;
import app.data.ContentRepository;
import app.data.DeviceRepository;
import app.data.OnboardingRepository;
import app.data.PageRepository;
import app.data.RemoteRepository;
import app.data.SearchRepository;
import app.data.ServiceAccessRepository;
import app.inject.ComponentProvider;
import app.repository.AttachmentRepository;
import app.repository.CommunityRepository;
import app.repository.DocumentsRepository;
import app.repository.FeedRepository;
import app.repository.ProfileRepository;
import app.repository.WikiRepository;
import translations.TranslationRepository;
import app.util.NullChecks;
import app.wiki.ui.CommentCounter;

/**
 * Builds repositories and other objects from the app component. The static create methods take the
 * factory as an argument and construct a new object on every call. Nothing here caches the result,
 * so repeated calls give separate instances.
 */
public final class ServiceFactory implements ComponentProvider, ComponentRegistry {
    public final AppComponent2 appComponent;
    /**
     * Within this class it is read only by getStoreOwner.
     */
    public final i1_2 storeOwner;
    /**
     * There are fifty-seven factories, provider0 to provider56, and each is built with the index
     * that matches its field number.
     */
    public final ViewModelFactory provider0;
    public final ViewModelFactory provider1;
    public final ViewModelFactory provider2;
    public final ViewModelFactory provider3;
    public final ViewModelFactory provider4;
    public final ViewModelFactory provider5;
    public final ViewModelFactory provider6;
    public final ViewModelFactory provider7;
    public final ViewModelFactory provider8;
    public final ViewModelFactory provider9;
    public final ViewModelFactory provider10;
    public final ViewModelFactory provider11;
    public final ViewModelFactory provider12;
    public final ViewModelFactory provider13;
    public final ViewModelFactory provider14;
    public final ViewModelFactory provider15;
    public final ViewModelFactory provider16;
    public final ViewModelFactory provider17;
    public final ViewModelFactory provider18;
    public final ViewModelFactory provider19;
    public final ViewModelFactory provider20;
    public final ViewModelFactory provider21;
    public final ViewModelFactory provider22;
    public final ViewModelFactory provider23;
    public final ViewModelFactory provider24;
    public final ViewModelFactory provider25;
    public final ViewModelFactory provider26;
    public final ViewModelFactory provider27;
    public final ViewModelFactory provider28;
    public final ViewModelFactory provider29;
    public final ViewModelFactory provider30;
    public final ViewModelFactory provider31;
    public final ViewModelFactory provider32;
    public final ViewModelFactory provider33;
    public final ViewModelFactory provider34;
    public final ViewModelFactory provider35;
    public final ViewModelFactory provider36;
    public final ViewModelFactory provider37;
    public final ViewModelFactory provider38;
    public final ViewModelFactory provider39;
    public final ViewModelFactory provider40;
    public final ViewModelFactory provider41;
    public final ViewModelFactory provider42;
    public final ViewModelFactory provider43;
    public final ViewModelFactory provider44;
    public final ViewModelFactory provider45;
    public final ViewModelFactory provider46;
    public final ViewModelFactory provider47;
    public final ViewModelFactory provider48;
    public final ViewModelFactory provider49;
    public final ViewModelFactory provider50;
    public final ViewModelFactory provider51;
    public final ViewModelFactory provider52;
    public final ViewModelFactory provider53;
    public final ViewModelFactory provider54;
    public final ViewModelFactory provider55;
    public final ViewModelFactory provider56;

    /**
     * Each factory receives the component, this factory, its own index from 0 to 56 and the
     * constant 1. The calls differ only in that index, so keep it equal to the field's number.
     */
    public ServiceFactory(AppComponent2 component, ComponentScope scope, i1_2 storeOwner) {
        this.appComponent = component;
        this.storeOwner = storeOwner;
        // Each factory gets this before the remaining provider fields are assigned, so a factory
        // being built here must not read later provider fields through it.
        this.provider0 = new ViewModelFactory(component, this, 0, 1);
        this.provider1 = new ViewModelFactory(component, this, 1, 1);
        this.provider2 = new ViewModelFactory(component, this, 2, 1);
        this.provider3 = new ViewModelFactory(component, this, 3, 1);
        this.provider4 = new ViewModelFactory(component, this, 4, 1);
        this.provider5 = new ViewModelFactory(component, this, 5, 1);
        this.provider6 = new ViewModelFactory(component, this, 6, 1);
        this.provider7 = new ViewModelFactory(component, this, 7, 1);
        this.provider8 = new ViewModelFactory(component, this, 8, 1);
        this.provider9 = new ViewModelFactory(component, this, 9, 1);
        this.provider10 = new ViewModelFactory(component, this, 10, 1);
        this.provider11 = new ViewModelFactory(component, this, 11, 1);
        this.provider12 = new ViewModelFactory(component, this, 12, 1);
        this.provider13 = new ViewModelFactory(component, this, 13, 1);
        this.provider14 = new ViewModelFactory(component, this, 14, 1);
        this.provider15 = new ViewModelFactory(component, this, 15, 1);
        this.provider16 = new ViewModelFactory(component, this, 16, 1);
        this.provider17 = new ViewModelFactory(component, this, 17, 1);
        this.provider18 = new ViewModelFactory(component, this, 18, 1);
        this.provider19 = new ViewModelFactory(component, this, 19, 1);
        this.provider20 = new ViewModelFactory(component, this, 20, 1);
        this.provider21 = new ViewModelFactory(component, this, 21, 1);
        this.provider22 = new ViewModelFactory(component, this, 22, 1);
        this.provider23 = new ViewModelFactory(component, this, 23, 1);
        this.provider24 = new ViewModelFactory(component, this, 24, 1);
        this.provider25 = new ViewModelFactory(component, this, 25, 1);
        this.provider26 = new ViewModelFactory(component, this, 26, 1);
        this.provider27 = new ViewModelFactory(component, this, 27, 1);
        this.provider28 = new ViewModelFactory(component, this, 28, 1);
        this.provider29 = new ViewModelFactory(component, this, 29, 1);
        this.provider30 = new ViewModelFactory(component, this, 30, 1);
        this.provider31 = new ViewModelFactory(component, this, 31, 1);
        this.provider32 = new ViewModelFactory(component, this, 32, 1);
        this.provider33 = new ViewModelFactory(component, this, 33, 1);
        this.provider34 = new ViewModelFactory(component, this, 34, 1);
        this.provider35 = new ViewModelFactory(component, this, 35, 1);
        this.provider36 = new ViewModelFactory(component, this, 36, 1);
        this.provider37 = new ViewModelFactory(component, this, 37, 1);
        this.provider38 = new ViewModelFactory(component, this, 38, 1);
        this.provider39 = new ViewModelFactory(component, this, 39, 1);
        this.provider40 = new ViewModelFactory(component, this, 40, 1);
        this.provider41 = new ViewModelFactory(component, this, 41, 1);
        this.provider42 = new ViewModelFactory(component, this, 42, 1);
        this.provider43 = new ViewModelFactory(component, this, 43, 1);
        this.provider44 = new ViewModelFactory(component, this, 44, 1);
        this.provider45 = new ViewModelFactory(component, this, 45, 1);
        this.provider46 = new ViewModelFactory(component, this, 46, 1);
        this.provider47 = new ViewModelFactory(component, this, 47, 1);
        this.provider48 = new ViewModelFactory(component, this, 48, 1);
        this.provider49 = new ViewModelFactory(component, this, 49, 1);
        this.provider50 = new ViewModelFactory(component, this, 50, 1);
        this.provider51 = new ViewModelFactory(component, this, 51, 1);
        this.provider52 = new ViewModelFactory(component, this, 52, 1);
        this.provider53 = new ViewModelFactory(component, this, 53, 1);
        this.provider54 = new ViewModelFactory(component, this, 54, 1);
        this.provider55 = new ViewModelFactory(component, this, 55, 1);
        this.provider56 = new ViewModelFactory(component, this, 56, 1);
    }

    public static i1_2 getStoreOwner(ServiceFactory sm) {
        return sm.storeOwner;
    }

    /**
     * Each dependency is taken from the component's providers at call time.
     */
    public static AttachmentRepository createSyncManager(ServiceFactory sm) {
        final AppComponent2 c = sm.appComponent;
        return new AttachmentRepository(c.errorHandler.get(), c.apiInterface.get(), c.database.get(),
                c.coroutineContextProvider.get());
    }

    /**
     * Delegates to createMemoryRepository, so this method and the builders that embed a
     * CommentableRepository share one argument list.
     */
    public static CommentableRepository createPostRepository(ServiceFactory sm) {
        return sm.createMemoryRepository();
    }

    /**
     * Delegates to createFileRepository, which createMediaCache also uses.
     */
    public static CommentRepository createDocumentManager(ServiceFactory sm) {
        return sm.createFileRepository();
    }

    /**
     * Delegates to createConversationRepository, which createChatSyncer also uses.
     */
    public static CommunityRepository createChatStore(ServiceFactory sm) {
        return sm.createConversationRepository();
    }

    public static ColleagueLoader createUserRepository(ServiceFactory sm) {
        final AppComponent2 c = sm.appComponent;
        // The last argument comes from a static helper on AppComponent2 rather than from one of
        // its providers.
        return new ColleagueLoader(c.apiInterface.get(), c.sharedPrefsStorage.get(),
                c.attachmentRepository.get(), c.channelDao3.get(),
                AppComponent2.createUserRepository(c));
    }

    public static DocumentsRepository createUploadStore(ServiceFactory sm) {
        final AppComponent2 c = sm.appComponent;
        return new DocumentsRepository(c.apiInterface.get(), c.memoryDatabase.get(), c.errorHandler.get());
    }

    public static WikiRepository createSessionManager(ServiceFactory sm) {
        final AppComponent2 c = sm.appComponent;
        // createAuthService is called on the component directly, not through a provider, each time
        // a repository needs it.
        return new WikiRepository(c.apiInterface.get(), c.sharedPrefsStorage.get(), c.errorHandler.get(),
                c.memoryDatabase.get(), c.wikiArticleDao.get(), c.coroutineContextProvider.get(),
                c.createAuthService());
    }

    public static ContentRepository createNotificationService(ServiceFactory sm) {
        final AppComponent2 c = sm.appComponent;
        return new ContentRepository(c.apiInterface.get(), c.errorHandler.get(), c.serviceDao.get(),
                c.widgetDao.get(), c.commentDao2.get(), c.fileRecordDao.get(),
                c.coroutineContextProvider.get());
    }

    /**
     * Uses the single-argument RemoteRepository constructor. createEventRepository builds the same
     * type with a base URL resolver and coroutine context instead.
     */
    public static RemoteRepository createPushService(ServiceFactory sm) {
        return new RemoteRepository(sm.appComponent.apiInterface.get());
    }

    public static AppContextProvider createNotificationChannels(ServiceFactory sm) {
        // The context is read straight from the holder field, not through a provider, so it goes
        // through NullChecks before use.
        Context context = sm.appComponent.contextHolder.context;
        NullChecks.checkNotNull(context);
        return new AppContextProvider(context);
    }

    public static ChannelListRepository createSettingsRepository(ServiceFactory sm) {
        final AppComponent2 c = sm.appComponent;
        // Embeds a new CommentableRepository from createMemoryRepository, separate from any
        // instance returned by createPostRepository.
        return new ChannelListRepository(c.apiInterface.get(), c.errorHandler.get(),
                c.sharedPrefsStorage.get(), c.newsDao.get(), c.commentDao.get(),
                sm.createMemoryRepository(), c.coroutineContextProvider.get(),
                c.jitTranslationRepository.get(), c.createAuthService(),
                c.widgetRepository.get());
    }

    public static OnboardingRepository createOnboardService(ServiceFactory sm) {
        final AppComponent2 c = sm.appComponent;
        // Uses the onboarding API interface, not the general apiInterface used everywhere else
        // here.
        return new OnboardingRepository(c.onboardApiInterface.get(), c.sharedPrefsStorage.get());
    }

    /**
     * Delegates to createRealtimeClient, which createChatSyncer also uses.
     */
    public static PageRepository createRealtimeBridge(ServiceFactory sm) {
        return sm.createRealtimeClient();
    }

    public static FeedRepository createChatSyncer(ServiceFactory sm) {
        final AppComponent2 c = sm.appComponent;
        // Builds its own PageRepository and CommunityRepository. These are not the instances
        // handed out by createRealtimeBridge or createChatStore.
        return new FeedRepository(c.apiInterface.get(), sm.createRealtimeClient(),
                sm.createConversationRepository());
    }

    public static ContactRepository createAvatarStore(ServiceFactory sm) {
        final AppComponent2 c = sm.appComponent;
        return new ContactRepository(c.baseUrlResolver.get(), c.contactDao.get(), c.apiInterface.get());
    }

    public static SelectedContactsPagedListProvider createPresenceManager(ServiceFactory sm) {
        final AppComponent2 c = sm.appComponent;
        // Takes apiClient and uploadApiClient rather than apiInterface.
        return new SelectedContactsPagedListProvider(c.errorHandler.get(), c.apiClient.get(), c.uploadApiClient.get());
    }

    public static ProfileRepository createDraftStore(ServiceFactory sm) {
        final AppComponent2 c = sm.appComponent;
        return new ProfileRepository(c.apiInterface.get(), c.sharedPrefsStorage.get());
    }

    public static DeviceRepository createBlogService(ServiceFactory sm) {
        return new DeviceRepository(sm.appComponent.apiInterface.get());
    }

    public static ComposeStateHolder createCacheManager(ServiceFactory sm) {
        final AppComponent2 c = sm.appComponent;
        return new ComposeStateHolder(c.baseUrlResolver.get(), c.coroutineContextProvider.get(),
                c.sessionStore.get(), c.apiInterface.get());
    }

    public static SearchRepository createSearchIndex(ServiceFactory sm) {
        final AppComponent2 c = sm.appComponent;
        // Like createSettingsRepository, this gets its own CommentableRepository from
        // createMemoryRepository.
        return new SearchRepository(c.apiInterface.get(), c.errorHandler.get(),
                c.sharedPrefsStorage.get(), c.timelineItemRepository.get(),
                sm.createMemoryRepository(), c.jitTranslationRepository.get(),
                c.createAuthService());
    }

    /**
     * Three-argument RemoteRepository constructor; createPushService uses the one-argument form.
     */
    public static RemoteRepository createEventRepository(ServiceFactory sm) {
        final AppComponent2 c = sm.appComponent;
        return new RemoteRepository(c.baseUrlResolver.get(), c.coroutineContextProvider.get(),
                c.apiInterface.get());
    }

    public static TranslationRepository createResourceProvider(ServiceFactory sm) {
        final AppComponent2 c = sm.appComponent;
        return new TranslationRepository(c.apiInterface.get(), c.sharedPrefsStorage.get(),
                c.resources.get());
    }

    public static ServiceAccessRepository createFeatureFlags(ServiceFactory sm) {
        final AppComponent2 c = sm.appComponent;
        return new ServiceAccessRepository(c.apiInterface.get(), c.serviceRepository.get());
    }

    public static CommentCounter createMediaCache(ServiceFactory sm) {
        final AppComponent2 c = sm.appComponent;
        // Embeds a new CommentRepository from createFileRepository alongside the component's
        // dependencies.
        return new CommentCounter(c.apiInterface.get(), c.memoryDatabase.get(),
                c.sharedPrefsStorage.get(), sm.createFileRepository(),
                c.coroutineContextProvider.get(), c.errorHandler.get(), c.createAuthService());
    }

    /**
     * This is the single argument list for CommentRepository, used by createDocumentManager and
     * createMediaCache, so a change here affects both.
     */
    public final CommentRepository createFileRepository() {
        final AppComponent2 c = appComponent;
        return new CommentRepository(c.apiInterface.get(), c.messageCommentDao.get(),
                c.errorHandler.get(), c.sharedPrefsStorage.get(), c.jitTranslationRepository.get(),
                c.createAuthService());
    }

    /**
     * Used by createChatStore and createChatSyncer, and each call returns a new instance.
     */
    public final CommunityRepository createConversationRepository() {
        final AppComponent2 c = appComponent;
        return new CommunityRepository(c.apiInterface.get(), c.communityDao.get(),
                c.databaseHolder.get(), c.sharedPrefsStorage.get(), c.errorHandler.get(),
                c.coroutineContextProvider.get(), c.chatRepository.get());
    }

    /**
     * Used by createRealtimeBridge and createChatSyncer, and each call returns a new instance.
     */
    public final PageRepository createRealtimeClient() {
        final AppComponent2 c = appComponent;
        return new PageRepository(c.apiInterface.get(), c.sharedPrefsStorage.get(),
                c.errorHandler.get(), c.pageDao.get(), c.databaseHolder.get(),
                c.coroutineContextProvider.get());
    }

    /**
     * Used by createPostRepository, createSettingsRepository and createSearchIndex, and each call
     * returns a new instance.
     */
    public final CommentableRepository createMemoryRepository() {
        final AppComponent2 c = appComponent;
        return new CommentableRepository(c.apiInterface.get(), c.sharedPrefsStorage.get(),
                c.memoryDatabase.get(), c.errorHandler.get());
    }
}
