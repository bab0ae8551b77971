/*
 * Builds, on request, the repositories and interactors used at screen level, filling them from
 * providers in an AppComponent2 graph. Most static createX(ServiceFactory) methods read the graph
 * from the instance passed in, call get() on the providers they need and pass the results to a
 * constructor or to an AppComponent2 helper. The instance methods at the end either forward to
 * those statics with this, or build their object inline. The constructor also creates 57
 * ViewModelFactory objects, each holding the graph and this instance.
 */
package app.di2;

import android.content.Context;

import androidx.lifecycle.SavedStateHandle;

import channelcreate.SelectedContactsPagedListProvider;
import time.TimeRenderer;
import yf.NewsRepository;
import interactor.ColleagueLoader;
import interactor.CommentsInteractor;
import domain.CommentableRepository;
import yf.StoriesRepository;
import app.message.repository.ContactRepository;
import interactor.AuthInteractor;
import yf.PageRepository;
import yf.TimelineInteractor;
import yf.UpdateUserInteractor;
import app.scopes.ComponentScope;
import repository.AttachmentRepository;
import ig.CommunityRepository;
import app.repository.DocumentsRepository;
import app.repository.FeedRepository;
import ig.SettingsRepository;
import repository.FileDetailsRepository;
import translations.TranslationRepository;
import app.wiki.ui.CommentCounter;

/**
 * All fields are final and set once in the constructor, so an instance does not change after it is
 * built.
 */
public final class ServiceFactory implements ComponentScope {
    /**
     * Supplies every constructor argument used below. The factory methods call get() on each call
     * instead of caching results.
     */
    public final AppComponent2 appComponent;
    /**
     * Only stored and handed out unchanged by getStoreOwner and getSavedStateHandle; nothing here
     * reads or alters it.
     */
    public final SavedStateHandle storeOwner;
    /**
     * provider0 to provider56: 57 factories, each named after the index it receives in the
     * constructor.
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
     * All 57 factories are created eagerly, so each ServiceFactory allocates them whether or not
     * any is used.
     */
    public ServiceFactory(AppComponent2 component, ComponentScope scope, SavedStateHandle storeOwner) {
        // appComponent and storeOwner are assigned before any ViewModelFactory is created, because
        // each factory receives this while the constructor is still running. A factory that reads
        // this instance during its own construction sees those two fields set, but finds every
        // provider field with an equal or higher index still null.
        this.appComponent = component;
        this.storeOwner = storeOwner;
        // The third argument equals the number in the field name, and the fourth is 1 for every
        // slot. Adding a slot means adding a field and a line with the next index, keeping the two
        // in step.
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

    /**
     * Static form of getSavedStateHandle(); both return the same stored value.
     */
    public static SavedStateHandle getStoreOwner(ServiceFactory sm) {
        return sm.storeOwner;
    }

    /**
     * Creates a new AttachmentRepository on each call. Its four arguments come in this order:
     * error handler, API interface, database and dispatcher provider. A null sm throws
     * NullPointerException, as in every static factory that reads sm.
     */
    public static AttachmentRepository createSyncManager(ServiceFactory sm) {
        final AppComponent2 c = sm.appComponent;
        return new AttachmentRepository(c.errorHandlerTyped().get(), c.coyoApiInterfaceTyped().get(), c.getDatabase().get(),
                c.getDispatcherProvider().get());
    }

    /**
     * Forwards to the instance method, so the static and instance paths build the same kind of
     * repository through one body.
     */
    public static CommentableRepository createPostRepository(ServiceFactory sm) {
        return sm.createMemoryRepository();
    }

    /**
     * Delegates to createFileRepository.
     */
    public static CommentsInteractor createDocumentManager(ServiceFactory sm) {
        return sm.createFileRepository();
    }

    /**
     * Delegates to createConversationRepository.
     */
    public static CommunityRepository createChatStore(ServiceFactory sm) {
        return sm.createConversationRepository();
    }

    /**
     * Construction is left to AppComponent2.createColleagueLoader, so that helper, not this class,
     * decides the loader's dependencies.
     */
    public static ColleagueLoader createUserRepository(ServiceFactory sm) {
        final AppComponent2 c = sm.appComponent;
        return AppComponent2.createColleagueLoader(c);
    }

    /**
     * Takes the API interface, the in-memory database and the error handler; createMediaCache
     * passes the same three, in the same order, to CommentCounter.
     */
    public static DocumentsRepository createUploadStore(ServiceFactory sm) {
        final AppComponent2 c = sm.appComponent;
        return new DocumentsRepository(c.coyoApiInterfaceTyped().get(), c.memoryDatabaseTyped().get(), c.errorHandlerTyped().get());
    }

    /**
     * Reads sharedPrefsStorage straight from the public field instead of through a typed accessor.
     * BaseCoyoApplication.onCreate copies a value from the same field into the application.
     */
    public static FileDetailsRepository createSessionManager(ServiceFactory sm) {
        final AppComponent2 c = sm.appComponent;
        return new FileDetailsRepository(c.coyoApiInterfaceTyped().get(), c.sharedPrefsStorage.get());
    }

    /**
     * Never touches sm, so it also works with null, and returns a new TimeRenderer that takes
     * nothing from the graph.
     */
    public static TimeRenderer createNotificationChannels(ServiceFactory sm) {
        return new TimeRenderer();
    }

    /**
     * Argument order is API interface, news DAO, then error handler.
     */
    public static NewsRepository createSettingsRepository(ServiceFactory sm) {
        final AppComponent2 c = sm.appComponent;
        return new NewsRepository(c.coyoApiInterfaceTyped().get(), c.getNewsDao().get(), c.errorHandlerTyped().get());
    }

    /**
     * The only factory here that uses onboardApiInterfaceTyped() instead of the main API
     * interface. It also takes a logout use case built by AppComponent2.createLogoutUseCase and
     * the API client provider's value.
     */
    public static AuthInteractor createOnboardService(ServiceFactory sm) {
        final AppComponent2 c = sm.appComponent;
        return new AuthInteractor(c.onboardApiInterfaceTyped().get(), c.sharedPrefsStorage.get(), AppComponent2.createLogoutUseCase(c), c.getApiClient().get());
    }

    /**
     * Delegates to createRealtimeClient.
     */
    public static PageRepository createRealtimeBridge(ServiceFactory sm) {
        return sm.createRealtimeClient();
    }

    /**
     * Needs only the API interface. StoriesRepository, UpdateUserInteractor, CommentsInteractor,
     * CommentableRepository and three of the inline factories below follow the same one-argument
     * pattern.
     */
    public static FeedRepository createChatSyncer(ServiceFactory sm) {
        final AppComponent2 c = sm.appComponent;
        return new FeedRepository(c.coyoApiInterfaceTyped().get());
    }

    public static ContactRepository createAvatarStore(ServiceFactory sm) {
        final AppComponent2 c = sm.appComponent;
        // The value from getProvider80() is cast to BaseUrlResolver. If the graph binds another
        // type there, this throws ClassCastException when the method is called, not when the
        // ServiceFactory is built.
        return new ContactRepository((app.core.BaseUrlResolver) c.getProvider80().get(), c.getContactDao().get(), c.coyoApiInterfaceTyped().get());
    }

    public static SelectedContactsPagedListProvider createPresenceManager(ServiceFactory sm) {
        final AppComponent2 c = sm.appComponent;
        // Takes the main-thread and database schedulers rather than apiInterface.
        return new SelectedContactsPagedListProvider(c.errorHandlerTyped().get(), c.getMainScheduler3().get(), c.getApiClient2().get());
    }

    /**
     * Same two dependencies as createSessionManager, the API interface and shared-preferences
     * storage, but it builds a SettingsRepository.
     */
    public static SettingsRepository createDraftStore(ServiceFactory sm) {
        final AppComponent2 c = sm.appComponent;
        return new SettingsRepository(c.coyoApiInterfaceTyped().get(), c.sharedPrefsStorage.get());
    }

    public static StoriesRepository createCacheManager(ServiceFactory sm) {
        final AppComponent2 c = sm.appComponent;
        return new StoriesRepository(c.coyoApiInterfaceTyped().get());
    }

    /**
     * Pairs the API interface with the repository from timelineItemRepositoryTyped().
     */
    public static TimelineInteractor createSearchIndex(ServiceFactory sm) {
        final AppComponent2 c = sm.appComponent;
        return new TimelineInteractor(c.coyoApiInterfaceTyped().get(), c.timelineItemRepositoryTyped().get());
    }

    /**
     * The only factory that needs Android resources, through resourcesTyped(), alongside the API
     * interface and shared-preferences storage.
     */
    public static TranslationRepository createResourceProvider(ServiceFactory sm) {
        final AppComponent2 c = sm.appComponent;
        return new TranslationRepository(c.coyoApiInterfaceTyped().get(), c.sharedPrefsStorage.get(),
                c.resourcesTyped().get());
    }

    public static UpdateUserInteractor createFeatureFlags(ServiceFactory sm) {
        final AppComponent2 c = sm.appComponent;
        return new UpdateUserInteractor(c.coyoApiInterfaceTyped().get());
    }

    public static CommentCounter createMediaCache(ServiceFactory sm) {
        final AppComponent2 c = sm.appComponent;
        return new CommentCounter(c.coyoApiInterfaceTyped().get(), c.memoryDatabaseTyped().get(),
                c.errorHandlerTyped().get());
    }

    /**
     * The comments interactor behind createDocumentManager; each call returns a new instance.
     */
    public final CommentsInteractor createFileRepository() {
        final AppComponent2 c = appComponent;
        return new CommentsInteractor(c.coyoApiInterfaceTyped().get());
    }

    /**
     * Used by createChatStore, and each call returns a new instance.
     */
    public final CommunityRepository createConversationRepository() {
        // Argument order is API interface, community DAO, then error handler.
        final AppComponent2 c = appComponent;
        return new CommunityRepository(c.coyoApiInterfaceTyped().get(), c.communityDaoTyped().get(),
                c.errorHandlerTyped().get());
    }

    /**
     * Used by createRealtimeBridge, and each call returns a new instance.
     */
    public final PageRepository createRealtimeClient() {
        // Four arguments: API interface, shared-preferences storage, error handler and page DAO.
        // The DAO comes last here, but second in CommunityRepository.
        final AppComponent2 c = appComponent;
        return new PageRepository(c.coyoApiInterfaceTyped().get(), c.sharedPrefsStorage.get(),
                c.errorHandlerTyped().get(), c.pageDaoTyped().get());
    }

    /**
     * Used by createPostRepository, and each call returns a new instance.
     */
    public final CommentableRepository createMemoryRepository() {
        final AppComponent2 c = appComponent;
        return new CommentableRepository(c.coyoApiInterfaceTyped().get());
    }

    // The instance forms the view-model table (ViewModelFactory) calls, and the saved state it hands on.
    public SavedStateHandle getSavedStateHandle() { return storeOwner; }
    /**
     * Each instance form from here to createMediaCache passes this to its static twin, so changing
     * a static method changes both paths.
     */
    public AttachmentRepository createSyncManager() { return createSyncManager(this); }
    public CommentsInteractor createDocumentManager() { return createDocumentManager(this); }
    public CommunityRepository createChatStore() { return createChatStore(this); }
    public ColleagueLoader createUserRepository() { return createUserRepository(this); }
    public DocumentsRepository createUploadStore() { return createUploadStore(this); }
    public FileDetailsRepository createSessionManager() { return createSessionManager(this); }
    public TimeRenderer createNotificationChannels() { return createNotificationChannels(this); }
    public NewsRepository createSettingsRepository() { return createSettingsRepository(this); }
    public AuthInteractor createOnboardService() { return createOnboardService(this); }
    public PageRepository createRealtimeBridge() { return createRealtimeBridge(this); }
    public FeedRepository createChatSyncer() { return createChatSyncer(this); }
    public ContactRepository createAvatarStore() { return createAvatarStore(this); }
    public SelectedContactsPagedListProvider createPresenceManager() { return createPresenceManager(this); }
    public SettingsRepository createDraftStore() { return createDraftStore(this); }
    public StoriesRepository createCacheManager() { return createCacheManager(this); }
    public TimelineInteractor createSearchIndex() { return createSearchIndex(this); }
    public TranslationRepository createResourceProvider() { return createResourceProvider(this); }
    public UpdateUserInteractor createFeatureFlags() { return createFeatureFlags(this); }
    public CommentCounter createMediaCache() { return createMediaCache(this); }
    /**
     * The last four build their objects inline, so they have no static ServiceFactory entry point.
     */
    public yf.TimeoffRepository createDashboardNotificationService() { return new yf.TimeoffRepository(appComponent.coyoApiInterfaceTyped().get()); }
    public yf.HomepageRepository createFeedRepository() { return new yf.HomepageRepository(appComponent.coyoApiInterfaceTyped().get()); }
    public sharing.ShareItemRepository createShareRepository() { return new sharing.ShareItemRepository(appComponent.coyoApiInterfaceTyped().get()); }
    /**
     * The only inline factory with a second dependency: the comment DAO next to the API interface.
     */
    public app.comments.CommunityCursorQuery createCommentsQuery() {
        return new app.comments.CommunityCursorQuery(appComponent.coyoApiInterfaceTyped().get(), appComponent.getCommentDao().get());
    }
}
