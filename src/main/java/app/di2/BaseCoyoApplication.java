package app.di2;

import android.app.Application;
import android.preference.PreferenceManager;
import android.util.Log;

import app.channel.ChannelReadSender;
import app.di3.RetrofitFactory;
import app.messaging.OnboardRepository;
import app.messaging.PreviewManager;
import base.FeatureManager;
import app.messaging.UserRepository;
import app.network.AuthInterceptor;
import app.network.AuthTokenInterceptor;
import app.network.CacheControlInterceptor;
import app.network.ClientHeaderInterceptor;
import app.network.CookieInterceptor;
import app.network.ErrorMappingInterceptor;
import app.network.ExcludedPathLoggingInterceptor;
import app.network.FailedRequestPathInterceptor;
import app.network.HostRedirectInterceptor;
import app.network.PathRewriteInterceptor;
import com.quaranix.messenger.android.io.api.CoyoApiInterface;
import com.quaranix.messenger.android.io.api.OnboardApiInterface;
import com.quaranix.messenger.android.io.model.receive.ErrorResponse;
import com.quaranix.winside.engage.android.R;
import com.squareup.moshi.JsonAdapter;
import datastore.SharedDataStore;
import errors.ErrorHandler;
import io.reactivex.schedulers.Schedulers;
import java.io.File;
import java.util.Collections;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.Dispatchers;
import okhttp3.Cache;
import okhttp3.logging.HttpLoggingInterceptor;
import org.koin.java.KoinJavaComponent;
import services.WebSocketServiceStarter;
import translations.TranslationsRepository;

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
            // The network graph as app.di3.AppModule provides it (its thread-tag and last-request
            // interceptors are not in the build yet). The shared data store is Koin's, started by
            // the KoinInitializer provider before this runs.
            Moshi moshi = app.sharedPrefsStorage.getMoshi();
            CrashProxyState crashProxy = new CrashProxyState(new FirebaseCrashlytics());
            JsonAdapter<ErrorResponse> errorAdapter = moshi.adapter(ErrorResponse.class);
            SharedDataStore sharedDataStore = KoinJavaComponent.get(SharedDataStore.class);
            // The backend's translations call is not in the build yet: the bundled texts are shown.
            ErrorHandler errorHandler = new ErrorHandler(new TranslationsRepository(getResources(),
                    (language, continuation) -> Collections.emptyMap(), CoroutineScopeKt.MainScope()));
            ClientHeaderInterceptor clientHeaders = new ClientHeaderInterceptor(errorAdapter, getString(R.string.x_client_type_header));
            OkHttpClient networkClient = new OkHttpClient.Builder()
                    .addInterceptor(new HostRedirectInterceptor(app.sharedPrefsStorage))
                    .addInterceptor(new PathRewriteInterceptor(app.sharedPrefsStorage))
                    .addInterceptor(new ExcludedPathLoggingInterceptor(new HttpLoggingInterceptor(message -> Log.d("OkHttp", message))
                            .setLevel(HttpLoggingInterceptor.Level.NONE)))
                    .addInterceptor(new FailedRequestPathInterceptor(crashProxy))
                    .cache(new Cache(new File(getCacheDir(), "messenger_network"), 20L * 1024L * 1024L))
                    .build();
            OnboardApiInterface onboardApi = RetrofitFactory.INSTANCE.create(moshi, Schedulers.io())
                    .client(networkClient.newBuilder().addInterceptor(clientHeaders)
                            .addInterceptor(new CookieInterceptor(app.sharedPrefsStorage, sharedDataStore, Dispatchers.getIO()))
                            .addInterceptor(new ErrorMappingInterceptor(errorAdapter)).build())
                    .build().create(OnboardApiInterface.class);
            CoyoApiInterface api = RetrofitFactory.INSTANCE.create(moshi, Schedulers.io())
                    .client(networkClient.newBuilder().addInterceptor(clientHeaders)
                            .addInterceptor(new AuthTokenInterceptor(app.sharedPrefsStorage, new UserRepository(app.sharedPrefsStorage, onboardApi, sharedDataStore,
                                    Dispatchers.getIO()), crashProxy, errorHandler))
                            .addInterceptor(new AuthInterceptor(app.sharedPrefsStorage, onboardApi, errorHandler, sharedDataStore, Dispatchers.getIO()))
                            .addInterceptor(new CacheControlInterceptor())
                            .addInterceptor(new ErrorMappingInterceptor(errorAdapter)).build())
                    .build().create(CoyoApiInterface.class);
            app.channelReadSender = new ChannelReadSender(Schedulers.io(), api);
            app.permissionManager = new OnboardRepository(api, onboardApi, app.sharedPrefsStorage, Dispatchers.getIO(), errorHandler,
                    new FeatureManager(app.sharedPrefsStorage));
            app.previewManager = new PreviewManager(this, api, app.sharedPrefsStorage, Dispatchers.getIO(), errorHandler, new WebSocketServiceStarter());
            // Worker class names and their factories. FileTransferWorker and SessionCheckWorker wait
            // in pending/; AnalyticsTrackingWorker waits for its repositories from the graph
            // (TimeTrackingRepository, AnalyticsEventRepository) and StorageCleanupWorker for its
            // database (app.di3.AppModule.provideDatabase).
            SharedPrefsStorage prefs = app.sharedPrefsStorage;
            Provider<WorkerAssistedFactory<FeedbackReminderWorker>> feedbackReminderWorker = () -> (context, parameters) ->
                    new FeedbackReminderWorker(context, parameters, prefs, new FeedbackReminderLogic(), new IoUtils(),
                            crashProxy, new OkHttpClient(), getCacheDir().getPath(),
                            new NotificationHelper());
            ImmutableMap<String, Provider<WorkerAssistedFactory<FeedbackReminderWorker>>> workerMap = ImmutableMap.of(
                    "com.quaranix.messenger.android.feature.feedbackreminder.FeedbackReminderWorker", feedbackReminderWorker);
            app.workerFactory = new MediaCacheProvider(workerMap);
        }

        // Runs after injection, and also on the already-initialized path.
        super.onCreate();
    }
}
