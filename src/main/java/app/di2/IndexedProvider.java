/*
 * Creates WorkManager workers from the application graph. create reaches the graph through its
 * owner, fetches shared preferences and the API interface, then switches on the fixed index to
 * build one worker with its own dependencies. An index outside 0 to 4 fails with an
 * AssertionError.
 */
package app.di2;

import android.content.Context;

import androidx.work.ListenableWorker;
import androidx.work.WorkerParameters;

import app.creation.InstanceFactory;
import app.di.WorkerAssistedFactory;
import app.messaging.MimeTypeGuesser;
import com.quaranix.messenger.android.io.persistence.CoyoDatabase;
import app.prefs.shared.SharedPrefsStorage;
import app.storage.StorageCleanup;
import app.timetracking.TimeTrackingRepository;
import com.quaranix.messenger.android.feature.feedbackreminder.FeedbackReminderWorker;
import com.quaranix.messenger.android.io.api.CoyoApiInterface;
import com.quaranix.messenger.android.io.network.AnalyticsTrackingWorker;
import com.quaranix.messenger.android.io.network.FileTransferWorker;
import com.quaranix.messenger.android.io.network.SessionCheckWorker;
import com.quaranix.messenger.android.io.api.OnboardApiInterface;
import com.quaranix.messenger.android.io.workmanager.StorageCleanupWorker;
import io.CrashProxy;
import kotlinx.coroutines.Dispatchers;
import notification.NotificationHelper;
import okhttp3.OkHttpClient;
import reminder.FeedbackReminderLogic;
import repository.AnalyticsEventRepository;
import utils.IoUtils;

/**
 * Pairs an owner with an index; both are fixed at construction.
 * The index picks the worker it makes, in the worker map's order: 0 analytics tracking, 1 feedback
 * reminder, 2 file transfer, 3 session check, 4 storage cleanup.
 */
public final class IndexedProvider implements InstanceFactory, WorkerAssistedFactory<ListenableWorker> {
    /**
     * Set once; any value other than 0 to 4 makes every create call throw.
     */
    public final int index;
    public final SwitchingProvider owner;

    public IndexedProvider(SwitchingProvider switchingProvider, int index) {
        this.index = index;
        this.owner = switchingProvider;
    }

    @Override
    public ListenableWorker create(Context context, WorkerParameters parameters) {
        AppComponent2 c = owner.component;
        SharedPrefsStorage prefs = c.sharedPrefsStorage.get();
        // Both values are read before the switch, so each call resolves these two providers
        // whatever the index. That includes 4, which uses neither, and an unknown index, which
        // then throws.
        CoyoApiInterface api = (CoyoApiInterface) c.getCoyoApiInterface().get();
        switch (index) {
            case 0:
                return new AnalyticsTrackingWorker(context, parameters, prefs, (TimeTrackingRepository) c.getTimeTrackingRepository().get(),
                        (AnalyticsEventRepository) c.getProvider51().get());
            // Each call creates a new FeedbackReminderLogic and a new NotificationHelper, and the
            // cache path comes from the context passed to create. The client here comes from
            // getHttpClient, while case 2 uses getOkHttpClient, so keep the two providers apart.
            case 1:
                return new FeedbackReminderWorker(context, parameters, prefs, new FeedbackReminderLogic(),
                        (IoUtils) c.getUniqueIdProvider().get(), (CrashProxy) c.getCrashProxy().get(),
                        (OkHttpClient) c.getHttpClient().get(), context.getCacheDir().getPath(), new NotificationHelper());
            // The attachment DAO is taken from the database provider's instance on each call. The
            // API interface fetched above is used only in this case.
            case 2:
                return new FileTransferWorker(context, parameters, prefs, AppComponent2.Companion.createUploadRepository(c),
                        ((CoyoDatabase) c.getCoyoDatabase().get()).attachmentDao(), api,
                        (MimeTypeGuesser) c.getMimeTypeGuesser().get(), (OkHttpClient) c.getOkHttpClient().get());
            case 3:
                // The network scheduler is cast to RxJava 2's io.reactivex.Scheduler.
                return new SessionCheckWorker(context, parameters, prefs, AppComponent2.Companion.createLogoutUseCase(c),
                        (OnboardApiInterface) c.getOnboardApiInterface().get(), (io.reactivex.Scheduler) c.getNetworkScheduler().get());
            case 4:
                return new StorageCleanupWorker(context, parameters, (StorageCleanup) c.getDataSource().get());
            default:
                // The index is carried in the error, so a provider built with index 7 throws
                // AssertionError(7).
                throw new AssertionError(index);
        }
    }
}
