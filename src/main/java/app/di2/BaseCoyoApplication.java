package app.di2;

import android.app.Application;
import android.preference.PreferenceManager;

import app.di.MediaCacheProvider;
import app.di.WorkerAssistedFactory;
import app.imageloading.TimberLogging;
import app.messaging.ContextHolder;
import app.prefs.shared.SharedPrefsStorage;

import com.google.common.collect.ImmutableMap;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.quaranix.messenger.android.CoyoApplication;
import com.quaranix.messenger.android.feature.feedbackreminder.FeedbackReminderWorker;
import com.squareup.moshi.Moshi;

import crash.CrashProxyState;
import javax.inject.Provider;
import notification.NotificationHelper;
import okhttp3.OkHttpClient;
import reminder.FeedbackReminderLogic;
import timber.log.Timber;
import utils.IoUtils;

/**
 * On first creation, sets the app-level singletons into CoyoApplication fields and installs the
 * worker factory. The component graph (AppComponent2 behind app.componentmanager.ComponentContextUtil,
 * app.components.ComponentOwner) is not in the build yet; until it comes, the singletons in the build
 * are built here, and the others wait (see CoyoApplication).
 */
public abstract class BaseCoyoApplication extends Application {
    public boolean initialized = false;

    @Override
    public void onCreate() {
        // The flag is set before any injection, so a repeated onCreate skips straight to
        // super.onCreate.
        if (!initialized) {
            initialized = true;

            CoyoApplication app = (CoyoApplication) this;

            // The crash-report tree (trees.HttpLogger, app.di.AppModule.provideLogTree) is not in
            // the build yet; a debug tree is planted in its place.
            app.loggingHelper = new TimberLogging(new Timber.DebugTree());
            app.sharedPrefsStorage = new SharedPrefsStorage(PreferenceManager.getDefaultSharedPreferences(this),
                    getResources(), new Moshi.Builder().build());
            app.workManagerDelegate = new ContextHolder(this);
            // Worker class names and their factories. AnalyticsTrackingWorker, FileTransferWorker and
            // SessionCheckWorker wait in pending/; StorageCleanupWorker waits for the database of
            // the graph (app.di3.AppModule.provideDatabase).
            SharedPrefsStorage prefs = app.sharedPrefsStorage;
            Provider<WorkerAssistedFactory<FeedbackReminderWorker>> feedbackReminderWorker = () -> (context, parameters) ->
                    new FeedbackReminderWorker(context, parameters, prefs, new FeedbackReminderLogic(), new IoUtils(),
                            new CrashProxyState(new FirebaseCrashlytics()), new OkHttpClient(), getCacheDir().getPath(),
                            new NotificationHelper());
            ImmutableMap<String, Provider<WorkerAssistedFactory<FeedbackReminderWorker>>> workerMap = ImmutableMap.of(
                    "com.quaranix.messenger.android.feature.feedbackreminder.FeedbackReminderWorker", feedbackReminderWorker);
            app.workerFactory = new MediaCacheProvider(workerMap);
        }

        // Runs after injection, and also on the already-initialized path.
        super.onCreate();
    }
}
