package app.base;

import android.app.Activity;
import android.os.Bundle;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import app.core.AnalyticsTracker;
import app.navigation.Navigator;
import app.prefs.shared.SharedPrefsStorage;
import kotlin.coroutines.CoroutineContext;
import kotlinx.coroutines.CompletableJob;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.Job;
import kotlinx.coroutines.JobKt;
import navigation.UrlNavigator;
import translations.TranslationsRepository;

/**
 * Base of the app's activities: content layout, a coroutine scope that ends with the activity,
 * the navigators, the injection hook and the up button.
 */
public class BaseActivity extends AppCompatActivity implements CoroutineScope {

    /** Set once by the application's DI graph; fills each activity's injected members. */
    @Nullable
    public static ActivityInjector injector;

    /** Which activity this is, for the injector. */
    public final int index;

    public TranslationsRepository translationsRepository;

    /** Sends the screens' analytics events, injected. */
    public AnalyticsTracker mixpanelManager;

    /** The app's stored settings and session, injected. */
    public SharedPrefsStorage appPreferences;

    /** The app lock's unlock time-out, from the graph: once it has run out, a screen that starts again opens the lock. */
    @Nullable
    public settings.AppLockTimeOutDelegate lockTimeOut;

    private final CompletableJob job = JobKt.Job((Job) null);
    private Navigator navigator;
    private UrlNavigator urlNavigator;

    public BaseActivity() {
        this(0, 0);
    }

    public BaseActivity(@LayoutRes int layoutId) {
        this(layoutId, 0);
    }

    public BaseActivity(@LayoutRes int layoutId, int index) {
        super(layoutId);
        this.index = index;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Members are injected before any fragment is restored by super.onCreate: the screen's own
        // generated injector first, then the app's (or a test's) injector.
        if (f() != null) {
            injectDependencies();
        }
        if (injector != null) {
            injector.inject(this, index);
        }
        if (lockTimeOut != null) {
            lockTimeOut.getTimeOutState().observe(this, state -> new settings.MultiActionHandler(this, 22).invoke(state));
        }
        super.onCreate(savedInstanceState);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(shouldShowNavigation());
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        getOnBackPressedDispatcher().onBackPressed();
        return true;
    }

    @Override
    protected void onDestroy() {
        job.cancel(null);
        super.onDestroy();
    }

    @Override
    public CoroutineContext getCoroutineContext() {
        return Dispatchers.getMain().plus(job);
    }

    public Navigator getNavigator() {
        if (navigator == null) {
            navigator = new Navigator(this);
        }
        return navigator;
    }

    public Navigator navigator() {
        return getNavigator();
    }

    /** The signed-in session: the stored user and settings. */
    public SharedPrefsStorage session() {
        return appPreferences;
    }

    public boolean isLoggedIn() {
        return appPreferences.isLoggedIn();
    }

    /** Tells the user, in a short toast, that they may not open what they chose. */
    public void showNoPermissions(String message) {
        android.widget.Toast.makeText(this, message, android.widget.Toast.LENGTH_SHORT).show();
    }

    public UrlNavigator getUrlNavigator() {
        if (urlNavigator == null) {
            urlNavigator = new UrlNavigator(this);
        }
        return urlNavigator;
    }

    public Activity getHostActivity() {
        return this;
    }

    public SharedPrefsStorage prefsStorage() {
        return appPreferences;
    }

    public SharedPrefsStorage sharedPrefs() {
        return appPreferences;
    }

    /** What tracks the outside activities this screen waits on. */
    public ActivityResultTracker getLifecycleTracker() {
        return ActivityResultTracker.INSTANCE;
    }

    public ActivityResultTracker getActivityResultHandler() {
        return ActivityResultTracker.INSTANCE;
    }

    /** Whether the action bar shows the up button. */
    public boolean shouldShowNavigation() {
        return true;
    }

    /** Hook for screens that host the comments fragment; nothing to set up here. */
    public void setupCommentsFragment() {
    }

    public void openUrl(String url) {
        getUrlNavigator().open(url);
    }

    /** The graph's view models for `by viewModels()`, over the screen's intent extras. */
    @Override
    public androidx.lifecycle.ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        androidx.lifecycle.ViewModelProvider.Factory graph = app.di2.GraphViewModelFactory.forOwner(this, getApplication(),
                getIntent() != null ? getIntent().getExtras() : null, super.getDefaultViewModelProviderFactory());
        return graph != null ? graph : super.getDefaultViewModelProviderFactory();
    }

    /** The screens and actions a details screen opens, through the activity's navigator. */
    public Navigator getComponents() {
        return getNavigator();
    }

    @Nullable
    private app.di2.ServiceScope component;

    /** Fills the members a screen's generated injector knows; screens without one have nothing to fill. */
    public void injectDependencies() {
    }

    /** The activity's component (its scope over the application's graph), made once; null without a graph. */
    @Nullable
    public Object f() {
        if (component == null && getApplication() instanceof app.components.ComponentOwner
                && ((app.components.ComponentOwner) getApplication()).getComponent() instanceof app.di2.AppComponent2) {
            component = new app.di2.ServiceScope((app.di2.AppComponent2) ((app.components.ComponentOwner) getApplication()).getComponent(), this);
        }
        return component;
    }
}
