package app.di2;

import android.content.Context;

import app.checks.NullChecks;
import app.coroutines.CoroutineContextProvider;
import app.data.ChannelRepository;
import app.data.ChatRepository;
import app.data.CommunityRepository;
import app.data.JitTranslationRepository;
import app.data.WidgetRepository;
import app.data.WikiRepository;
import app.message.repository.ContactRepository;
import app.message.repository.TimelineItemRepository;
import app.handlers.ErrorHandler;
import app.navigation.FeatureManager;
import app.navigation.Navigator;
import app.navigation.UrlNavigator;
import app.persistence.dao.CommentDao;
import app.persistence.dao.CommunityDaoImpl;
import app.persistence.dao.DatabaseHolder;
import app.persistence.dao.NewsDaoImpl;
import app.persistence.dao.PageDao;
import app.persistence.dao.WikiArticleDao;
import app.prefs.shared.SharedPrefsStorage;
import app.repo.AppsRepository;
import app.repo.ContentRepository;
import app.repo.EntityChatRepository;
import app.repo.NewsRepository;
import app.repo.PageRepository;
import app.scopes.ComponentScope;

import com.quaranix.messenger.android.io.api.CoyoApiInterface;
import com.quaranix.messenger.android.io.persistence.CoyoMemoryDatabase;

public final class MainFactory {
    public final ViewModelFactory component;

    public MainFactory(ViewModelFactory viewModelFactory) {
        this.component = viewModelFactory;
    }

    /**
     * Each call builds a new UrlNavigator and new entity chat, page, community, channel, news and
     * wiki repositories; none is cached here. The caller's coroutinesContext is separate from the
     * default context provider fetched below.
     */
    public final UrlNavigator createMain(Navigator navigator, CoroutineContextProvider coroutinesContext) {
        Context context = component.appComponent.contextModule.context;
        // The context goes through NullChecks.requireProvided before any other provider is read.
        NullChecks.requireProvided(context);
        AppComponent2 appComponent = component.appComponent;
        SharedPrefsStorage sharedPrefsStorage = (SharedPrefsStorage) appComponent.sharedPrefsStorageProvider.get();
        FeatureManager featureManager = appComponent.featureManager();
        // serviceScope is typed as ComponentScope. Every cast below needs it to be a ServiceScope;
        // otherwise the first cast throws ClassCastException before any repository exists.
        ComponentScope module = component.serviceScope;
        ServiceScope components = (ServiceScope) module;
        // Repositories are built from the service scope's appComponent. The navigator's own
        // storage, feature manager, contact repository, apps repository and error handler come
        // from component.appComponent.
        EntityChatRepository entityChatRepository = new EntityChatRepository((CoyoApiInterface) components.appComponent.apiInterfaceProvider.get(), (ErrorHandler) components.appComponent.errorHandlerProvider.get(), (SharedPrefsStorage) components.appComponent.sharedPrefsStorageProvider.get(), (TimelineItemRepository) components.appComponent.timelineItemRepositoryProvider.get(), components.contentRepository(), (JitTranslationRepository) components.appComponent.jitTranslationRepositoryProvider.get(), components.appComponent.featureManager());
        ServiceScope components2 = (ServiceScope) module;
        // Constructors differ in argument order: here storage precedes the error handler, the
        // reverse of EntityChatRepository, so keep each list matched to its own constructor.
        PageRepository pageRepository = new PageRepository((CoyoApiInterface) components2.appComponent.apiInterfaceProvider.get(), (SharedPrefsStorage) components2.appComponent.sharedPrefsStorageProvider.get(), (ErrorHandler) components2.appComponent.errorHandlerProvider.get(), (PageDao) components2.appComponent.pageDaoProvider.get(), (DatabaseHolder) components2.appComponent.databaseHolderProvider.get(), (CoroutineContextProvider) components2.appComponent.defaultContextProvider.get());
        AppComponent2 communityComponent = ((ServiceScope) module).appComponent;
        CommunityRepository communityRepository = new CommunityRepository((CoyoApiInterface) communityComponent.apiInterfaceProvider.get(), (CommunityDaoImpl) communityComponent.communityDaoProvider.get(), (DatabaseHolder) communityComponent.databaseHolderProvider.get(), (SharedPrefsStorage) communityComponent.sharedPrefsStorageProvider.get(), (ErrorHandler) communityComponent.errorHandlerProvider.get(), (CoroutineContextProvider) communityComponent.defaultContextProvider.get(), (ChatRepository) communityComponent.chatRepositoryProvider.get());
        AppComponent2 channelComponent = ((ServiceScope) module).appComponent;
        ChannelRepository channelRepository = new ChannelRepository((CoyoApiInterface) channelComponent.apiInterfaceProvider.get(), (SharedPrefsStorage) channelComponent.sharedPrefsStorageProvider.get());
        // Unlike the repositories above, the contact repository comes from component.appComponent
        // through createContactRepository.
        ContactRepository contactRepository = AppComponent2.createContactRepository(appComponent);
        ServiceScope components3 = (ServiceScope) module;
        AppComponent2 components4 = components3.appComponent;
        // News dependencies are read into locals in the order NewsRepository takes them.
        CoyoApiInterface coyoApiInterface = (CoyoApiInterface) components4.apiInterfaceProvider.get();
        ErrorHandler newsErrorHandler = (ErrorHandler) components4.errorHandlerProvider.get();
        SharedPrefsStorage newsPrefsStorage = (SharedPrefsStorage) components4.sharedPrefsStorageProvider.get();
        NewsDaoImpl newsDao = (NewsDaoImpl) components4.newsDaoProvider.get();
        CommentDao commentDao = (CommentDao) components4.commentDaoProvider.get();
        ContentRepository contentRepository = components3.contentRepository();
        CoroutineContextProvider newsContextProvider = (CoroutineContextProvider) components4.defaultContextProvider.get();
        JitTranslationRepository jitTranslationRepository = (JitTranslationRepository) components4.jitTranslationRepositoryProvider.get();
        FeatureManager newsFeatureManager = components4.featureManager();
        WidgetRepository widgetRepository = (WidgetRepository) components4.widgetRepositoryProvider.get();
        NewsRepository newsRepository = new NewsRepository(coyoApiInterface, newsErrorHandler, newsPrefsStorage, newsDao, commentDao, contentRepository, newsContextProvider, jitTranslationRepository, newsFeatureManager, widgetRepository);
        AppComponent2 wikiComponent = ((ServiceScope) module).appComponent;
        WikiRepository wikiRepository = new WikiRepository((CoyoApiInterface) wikiComponent.apiInterfaceProvider.get(), (SharedPrefsStorage) wikiComponent.sharedPrefsStorageProvider.get(), (ErrorHandler) wikiComponent.errorHandlerProvider.get(), (CoyoMemoryDatabase) wikiComponent.memoryDatabaseProvider.get(), (WikiArticleDao) wikiComponent.wikiArticleDaoProvider.get(), (CoroutineContextProvider) wikiComponent.defaultContextProvider.get(), wikiComponent.featureManager());
        AppsRepository appsRepository = (AppsRepository) appComponent.appsRepositoryProvider.get();
        CoroutineContextProvider contextProvider = (CoroutineContextProvider) appComponent.defaultContextProvider.get();
        ErrorHandler errorHandler = (ErrorHandler) appComponent.errorHandlerProvider.get();
        // Two CoroutineContextProvider arguments go in: the caller's coroutinesContext first, then
        // the default provider. Swapping them would still compile.
        return new UrlNavigator(context, sharedPrefsStorage, navigator, featureManager, entityChatRepository, pageRepository, communityRepository, channelRepository, contactRepository, newsRepository, wikiRepository, appsRepository, coroutinesContext, contextProvider, errorHandler);
    }
}
