/*
 * Fills one of four fragment subclasses with its dependencies and supplies the ep.j_2 instance
 * that a0 and w0 hand out; the subclass is chosen by the variant number given to the constructor.
 * Calls to o0 or p0 first run the superclass step, then create the shared manager from super.a0()
 * and this fragment if it is missing, and then call inject. inject takes the component from f(),
 * casts it and this fragment to the variant's types, and sets the fields from activity, app-scope
 * and fragment providers. Outside inject, every branch on variant0 runs the same steps.
 */
package app.ui.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.webkit.CookieManager;

import app.channel.ChannelHolder;
import app.content.ContentRepository;
import app.core.BaseUrlResolver;
import app.di2.ActivityComponentImpl;
import app.di2.AppScopeImpl;
import app.di2.ConversationFactory;
import app.di2.FlowProvider;
import app.di2.FragmentComponentImpl;
import app.di2.MainFactory;
import app.di2.ScopeProvider;
import app.di2.SessionFactory;
import app.homepage.HomepageFragment;
import app.homepage.HomepageFragment_GeneratedInjector;
import app.news.BlogArticleFragment;
import app.news.BlogArticleFragment_GeneratedInjector;
import app.prefs.shared.SharedPrefsStorage;
import app.wiki.ui.WikiDetailFragment;
import app.wiki.ui.WikiDetailFragment_GeneratedInjector;
import chat.ChatRepository;
import config.AppConfig;
import dk.d4_2;
import imagecache.ImageLoader;
import webnav.BaseFragment;
import webnav.DownloadListener;
import webnav.DownloadUrlChecker;
import webnav.WebViewFrontendInterface;

public abstract class HiltFragmentBase extends BaseFragment {
    /**
     * Set true at the start of the first inject call, so later calls from o0 or p0 leave the
     * fields as they are.
     */
    public boolean injected;

    /**
     * Created at most once per instance by whichever ensureComponentManager method runs first, and
     * never reset here. It keeps the super.a0() seen at that moment and is the object a0 returns.
     */
    public ep.j_2 componentManager;

    /**
     * Written only when the manager is created, from gh.i_2.s(super.a0()). Once it is true, a0
     * builds and returns the manager even when super.a0() is null.
     */
    public boolean disableGetContextFix;

    /**
     * variant must match the concrete subclass. inject casts this to RootFragment for 0,
     * WikiDetailFragment for 1, HomepageFragment for 2 and BlogArticleFragment for any other
     * value, so a mismatch throws ClassCastException on the first inject.
     */
    public HiltFragmentBase(int resId, int variant) {
        super(resId);
        injected = false;
        variant0 = variant;
    }

    // Returns null while detached, unless the getContext fix is disabled
    @Override
    public final Context a0() {
        // The four branches differ only in the name of the ensure method they call. context stays
        // null unless the branch's condition passes.
        ep.j_2 context = null;
        if (variant0 == 0) {
            // Example: on the first call with super.a0() non-null, the manager is built and
            // returned. Each later call returns that same instance, even if super.a0() now gives a
            // different value.
            if (super.a0() != null || disableGetContextFix) {
                ensureComponentManager0();
                context = componentManager;
            }
            return context;
        }
        if (variant0 == 1) {
            if (super.a0() != null || disableGetContextFix) {
                ensureComponentManager1();
                context = componentManager;
            }
            return context;
        }
        if (variant0 == 2) {
            if (super.a0() != null || disableGetContextFix) {
                ensureComponentManager2();
                context = componentManager;
            }
            return context;
        }
        if (super.a0() != null || disableGetContextFix) {
            ensureComponentManager3();
            context = componentManager;
        }
        return context;
    }

    /**
     * The null check confines creation and the flag update to one call per instance, whichever of
     * a0, o0 or p0 reaches it first.
     */
    public final void ensureComponentManager0() {
        if (componentManager == null) {
            componentManager = new ep.j_2(super.a0(), this);
            disableGetContextFix = gh.i_2.s(super.a0());
        }
    }

    /**
     * Same body as ensureComponentManager0. variant0 picks among the four copies in a0, o0 and p0.
     */
    public final void ensureComponentManager1() {
        if (componentManager == null) {
            componentManager = new ep.j_2(super.a0(), this);
            disableGetContextFix = gh.i_2.s(super.a0());
        }
    }

    public final void ensureComponentManager2() {
        if (componentManager == null) {
            componentManager = new ep.j_2(super.a0(), this);
            disableGetContextFix = gh.i_2.s(super.a0());
        }
    }

    public final void ensureComponentManager3() {
        if (componentManager == null) {
            componentManager = new ep.j_2(super.a0(), this);
            disableGetContextFix = gh.i_2.s(super.a0());
        }
    }

    @Override
    public final void o0(Activity activity) {
        // super.o0 runs before the condition and before the manager exists, so the superclass step
        // always sees the fragment with no fields injected yet.
        if (variant0 == 0) {
            super.o0(activity);
            // The condition passed with the message holds on the first call, when no manager
            // exists, or when ep.f_2.b of the existing manager is the very same activity object.
            // The comparison is by reference, not equals.
            d4_2.e(componentManager == null || ep.f_2.b(componentManager) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
            ensureComponentManager0();
            // inject returns at once if p0 or an earlier o0 already injected, so reaching both
            // entry points fills the fields only once.
            inject();
            return;
        }
        if (variant0 == 1) {
            super.o0(activity);
            d4_2.e(componentManager == null || ep.f_2.b(componentManager) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
            ensureComponentManager1();
            inject();
            return;
        }
        if (variant0 == 2) {
            super.o0(activity);
            d4_2.e(componentManager == null || ep.f_2.b(componentManager) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
            ensureComponentManager2();
            inject();
            return;
        }
        super.o0(activity);
        d4_2.e(componentManager == null || ep.f_2.b(componentManager) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        ensureComponentManager3();
        inject();
    }

    @Override
    public void p0(Context context) {
        // Unlike o0, this method passes no condition about an earlier context. The manager made on
        // the first call is kept even if a different context arrives later.
        if (variant0 == 0) {
            super.p0(context);
            ensureComponentManager0();
            inject();
            return;
        }
        if (variant0 == 1) {
            super.p0(context);
            ensureComponentManager1();
            inject();
            return;
        }
        if (variant0 == 2) {
            super.p0(context);
            ensureComponentManager2();
            inject();
            return;
        }
        super.p0(context);
        ensureComponentManager3();
        inject();
    }

    @Override
    public final LayoutInflater w0(Bundle savedInstanceState) {
        // A new ep.j_2 is made from the inflater on every call and is not stored in
        // componentManager. cloneInContext returns a copy of the superclass's inflater bound to
        // that wrapper and leaves the original inflater unchanged.
        if (variant0 == 0) {
            LayoutInflater inflater = super.w0(savedInstanceState);
            return inflater.cloneInContext(new ep.j_2(inflater, this));
        }
        if (variant0 == 1) {
            LayoutInflater inflater2 = super.w0(savedInstanceState);
            return inflater2.cloneInContext(new ep.j_2(inflater2, this));
        }
        if (variant0 == 2) {
            LayoutInflater inflater3 = super.w0(savedInstanceState);
            return inflater3.cloneInContext(new ep.j_2(inflater3, this));
        }
        LayoutInflater inflater4 = super.w0(savedInstanceState);
        return inflater4.cloneInContext(new ep.j_2(inflater4, this));
    }

    // Some providers are resolved without keeping the result
    @Override
    public final void inject() {
        // The flag is set before any provider is read. A repeated or re-entrant call therefore
        // returns without touching the fields.
        if (!injected) {
            injected = true;
            switch (variant0) {
                case 0: {
                    // The casts assume the object from f() is both the variant's injector type and
                    // a FragmentComponentImpl. The cast of this decides which subclass receives
                    // the fields.
                    RootFragment_GeneratedInjector injector = (RootFragment_GeneratedInjector) f();
                    RootFragment fragment = (RootFragment) this;
                    FragmentComponentImpl component = (FragmentComponentImpl) injector;
                    ActivityComponentImpl activityComponent = component.activityComponent;
                    // Activity providers supply the three factories. The app scope supplies
                    // storage, cookies, download handling, pageHelper and the frontend interface,
                    // and the fragment component supplies flowProvider and scopeProvider.
                    fragment.sessionFactory = (SessionFactory) activityComponent.sessionFactoryProvider.get();
                    fragment.mainFactory = (MainFactory) activityComponent.mainFactoryProvider.get();
                    fragment.conversationFactory = (ConversationFactory) activityComponent.conversationFactoryProvider.get();
                    AppScopeImpl appScope = component.appScope;
                    fragment.prefsStorage = (SharedPrefsStorage) appScope.prefsStorageProvider.get();
                    AppConfig appConfig = (AppConfig) appScope.appConfigProvider.get();
                    fragment.cookieManager = (CookieManager) appScope.cookieManagerProvider.get();
                    ChatRepository chatRepository = (ChatRepository) appScope.chatRepositoryProvider.get();
                    fragment.downloadListener = (DownloadListener) appScope.downloadListenerProvider.get();
                    fragment.downloadUrlChecker = (DownloadUrlChecker) appScope.downloadUrlCheckerProvider.get();
                    fragment.pageHelper = appScope.pageHelper();
                    fragment.frontendInterface = (WebViewFrontendInterface) appScope.frontendInterfaceProvider.get();
                    fragment.flowProvider = (FlowProvider) component.flowProviderProvider.get();
                    fragment.scopeProvider = (ScopeProvider) component.scopeProviderProvider.get();
                    break;
                }
                case 1: {
                    // The same fields as case 0, plus imageLoader from the app scope, which is set
                    // before scopeProvider.
                    WikiDetailFragment_GeneratedInjector injector = (WikiDetailFragment_GeneratedInjector) f();
                    WikiDetailFragment fragment = (WikiDetailFragment) this;
                    FragmentComponentImpl component = (FragmentComponentImpl) injector;
                    ActivityComponentImpl activityComponent = component.activityComponent;
                    fragment.sessionFactory = (SessionFactory) activityComponent.sessionFactoryProvider.get();
                    fragment.mainFactory = (MainFactory) activityComponent.mainFactoryProvider.get();
                    fragment.conversationFactory = (ConversationFactory) activityComponent.conversationFactoryProvider.get();
                    AppScopeImpl appScope = component.appScope;
                    fragment.prefsStorage = (SharedPrefsStorage) appScope.prefsStorageProvider.get();
                    AppConfig appConfig = (AppConfig) appScope.appConfigProvider.get();
                    fragment.cookieManager = (CookieManager) appScope.cookieManagerProvider.get();
                    ChatRepository chatRepository = (ChatRepository) appScope.chatRepositoryProvider.get();
                    fragment.downloadListener = (DownloadListener) appScope.downloadListenerProvider.get();
                    fragment.downloadUrlChecker = (DownloadUrlChecker) appScope.downloadUrlCheckerProvider.get();
                    fragment.pageHelper = appScope.pageHelper();
                    fragment.frontendInterface = (WebViewFrontendInterface) appScope.frontendInterfaceProvider.get();
                    fragment.flowProvider = (FlowProvider) component.flowProviderProvider.get();
                    fragment.imageLoader = (ImageLoader) appScope.imageLoaderProvider.get();
                    fragment.scopeProvider = (ScopeProvider) component.scopeProviderProvider.get();
                    break;
                }
                case 2: {
                    // The same fields as case 0, plus channelHolder and baseUrlResolver, which are
                    // set after scopeProvider.
                    HomepageFragment_GeneratedInjector injector = (HomepageFragment_GeneratedInjector) f();
                    HomepageFragment fragment = (HomepageFragment) this;
                    FragmentComponentImpl component = (FragmentComponentImpl) injector;
                    ActivityComponentImpl activityComponent = component.activityComponent;
                    fragment.sessionFactory = (SessionFactory) activityComponent.sessionFactoryProvider.get();
                    fragment.mainFactory = (MainFactory) activityComponent.mainFactoryProvider.get();
                    fragment.conversationFactory = (ConversationFactory) activityComponent.conversationFactoryProvider.get();
                    AppScopeImpl appScope = component.appScope;
                    fragment.prefsStorage = (SharedPrefsStorage) appScope.prefsStorageProvider.get();
                    AppConfig appConfig = (AppConfig) appScope.appConfigProvider.get();
                    fragment.cookieManager = (CookieManager) appScope.cookieManagerProvider.get();
                    ChatRepository chatRepository = (ChatRepository) appScope.chatRepositoryProvider.get();
                    fragment.downloadListener = (DownloadListener) appScope.downloadListenerProvider.get();
                    fragment.downloadUrlChecker = (DownloadUrlChecker) appScope.downloadUrlCheckerProvider.get();
                    fragment.pageHelper = appScope.pageHelper();
                    fragment.frontendInterface = (WebViewFrontendInterface) appScope.frontendInterfaceProvider.get();
                    fragment.flowProvider = (FlowProvider) component.flowProviderProvider.get();
                    fragment.scopeProvider = (ScopeProvider) component.scopeProviderProvider.get();
                    fragment.channelHolder = (ChannelHolder) appScope.channelHolderProvider.get();
                    fragment.baseUrlResolver = (BaseUrlResolver) appScope.baseUrlResolverProvider.get();
                    break;
                }
                default: {
                    // Any variant outside 0 to 2 lands here. The fields are those of case 0 plus
                    // imageLoader, which is set before scopeProvider.
                    BlogArticleFragment_GeneratedInjector injector = (BlogArticleFragment_GeneratedInjector) f();
                    BlogArticleFragment fragment = (BlogArticleFragment) this;
                    FragmentComponentImpl component = (FragmentComponentImpl) injector;
                    ActivityComponentImpl activityComponent = component.activityComponent;
                    fragment.sessionFactory = (SessionFactory) activityComponent.sessionFactoryProvider.get();
                    fragment.mainFactory = (MainFactory) activityComponent.mainFactoryProvider.get();
                    fragment.conversationFactory = (ConversationFactory) activityComponent.conversationFactoryProvider.get();
                    AppScopeImpl appScope = component.appScope;
                    fragment.prefsStorage = (SharedPrefsStorage) appScope.prefsStorageProvider.get();
                    AppConfig appConfig = (AppConfig) appScope.appConfigProvider.get();
                    fragment.cookieManager = (CookieManager) appScope.cookieManagerProvider.get();
                    ChatRepository chatRepository = (ChatRepository) appScope.chatRepositoryProvider.get();
                    fragment.downloadListener = (DownloadListener) appScope.downloadListenerProvider.get();
                    fragment.downloadUrlChecker = (DownloadUrlChecker) appScope.downloadUrlCheckerProvider.get();
                    fragment.pageHelper = appScope.pageHelper();
                    fragment.frontendInterface = (WebViewFrontendInterface) appScope.frontendInterfaceProvider.get();
                    fragment.flowProvider = (FlowProvider) component.flowProviderProvider.get();
                    ContentRepository contentRepository = (ContentRepository) appScope.contentRepositoryProvider.get();
                    fragment.imageLoader = (ImageLoader) appScope.imageLoaderProvider.get();
                    fragment.scopeProvider = (ScopeProvider) component.scopeProviderProvider.get();
                    break;
                }
            }
        }
    }

    /**
     * Fixed at construction and read by every overridden method to pick a branch. Only inject
     * behaves differently for each value.
     */
    public final int variant0;
}
