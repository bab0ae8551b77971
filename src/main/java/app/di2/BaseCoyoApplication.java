/*
 * Sets up the application's dependencies from a graph held by a ComponentContextUtil. getComponent
 * and generatedComponent both hand out that graph. onCreate runs the setup once: it casts the
 * graph to AppComponent2 and this object to CoyoApplication, copies ten services into the
 * application's fields, builds a name-to-provider map of five worker factories and installs a
 * ScreenInjector, then calls Application.onCreate.
 */
package app.di2;

import android.app.Application;

import app.componentmanager.ComponentContextUtil;
import app.components.ComponentOwner;
import app.di.MediaCacheProvider;
import app.di.WorkerAssistedFactory;
import app.suppliers.EventPager;

import com.google.common.collect.ImmutableMap;
import javax.inject.Provider;

import com.quaranix.messenger.android.CoyoApplication;

public abstract class BaseCoyoApplication extends Application implements ComponentOwner,
        dagger.hilt.internal.GeneratedComponentManager<Object> {
    /**
     * Set to true on the first onCreate, so a later call skips the setup and only runs
     * super.onCreate().
     */
    public boolean initialized = false;
    public final ComponentContextUtil componentHolder = new ComponentContextUtil(
            new EventPager(this, 29));

    @Override
    public final Object getComponent() {
        return componentHolder.getComponent();
    }

    /** The same graph, as Hilt's entry points (GlideConfig's) look it up. */
    @Override
    public final Object generatedComponent() {
        return getComponent();
    }

    @Override
    public void onCreate() {
        if (!initialized) {
            initialized = true;

            // Alternating worker class names and their providers
            Object[] workers = new Object[10];
            workers[0] = "com.quaranix.messenger.android.io.network.AnalyticsTrackingWorker";
            // The holder's graph must be an AppComponent2; any other type throws
            // ClassCastException here, before any field is written.
            AppComponent2 component = (AppComponent2) componentHolder.getComponent();
            // This abstract base works only when the concrete application is a CoyoApplication,
            // because the setup writes that class's fields directly.
            CoyoApplication app = (CoyoApplication) this;

            app.loggingHelper = component.loggingHelper.get();
            app.activityLifecycleTracker = component.activityLifecycleTracker.get();
            app.sharedPrefsStorage = component.sharedPrefsStorage.get();
            app.channelCoroutineScope = component.channelCoroutineScope.get();
            app.channelReadSender = component.channelReadSender.get();
            app.previewManager = component.previewManager.get();
            app.firebaseDataService = component.firebaseDataService.get();
            app.socialReactionsRepository = component.socialReactionsRepository.get();
            app.onboardRepository = component.onboardRepository.get();
            app.workManagerDelegate = component.workManagerDelegate.get();
            workers[1] = component.analyticsTrackingWorker;
            workers[2] = "com.quaranix.messenger.android.feature.feedbackreminder.FeedbackReminderWorker";
            workers[3] = component.feedbackReminderWorker;
            workers[4] = "com.quaranix.messenger.android.io.network.FileTransferWorker";
            workers[5] = component.fileTransferWorker;
            workers[6] = "com.quaranix.messenger.android.io.network.SessionCheckWorker";
            workers[7] = component.sessionCheckWorker;
            workers[8] = "com.quaranix.messenger.android.io.workmanager.StorageCleanupWorker";
            workers[9] = component.storageCleanupWorker;
            // The builder rejects a null name or provider, so every worker has its factory.
            ImmutableMap.Builder<String, Provider<WorkerAssistedFactory<?>>> workerMap = ImmutableMap.builder();
            // Steps two at a time: i=0 pairs workers[0] with workers[1], and i=8 pairs the last
            // two, so the 10 slots give five map entries. The array length must stay even, or
            // workers[i + 1] runs past the end. A repeated class name makes build() throw
            // IllegalArgumentException.
            for (int i = 0; i < workers.length; i += 2) {
                workerMap.put((String) workers[i], (Provider<WorkerAssistedFactory<?>>) workers[i + 1]);
            }
            app.workerFactory = new MediaCacheProvider((ImmutableMap) workerMap.build());
            // The screens' injected members and view models come from the graph.
            new ScreenInjector(component).install();
        }

        // Reached on every call, whether or not the setup was skipped.
        super.onCreate();
    }
}
