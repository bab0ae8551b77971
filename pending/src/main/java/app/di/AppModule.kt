/*
 * Supplies application-wide dependencies through static factory methods in the companion object,
 * each building one object from the collaborators passed to it. Several return types reappear as
 * parameters of other methods (Context, SharedPrefsStorage, CommunityQueryContext, TextHolder,
 * MimeTypeGuesser, IoUtils, CommunityInsertAdapter), so those methods depend on the earlier ones'
 * results. Shared mutable state appears only in the analytics provider: a static client map and
 * referrer preferences on AnalyticsClient, both changed while holding that map's lock. Several
 * providers pass their value through ProvisionChecks.requireProvided before returning it.
 */
package app.di

import analytics.AnalyticsClient
import analytics.AnalyticsConfig
import android.content.Context
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.content.res.Resources
import android.graphics.Bitmap
import android.preference.PreferenceManager
import android.util.Log
import api.ApiClient
import app.binding.delegates.AnalyticsParams
import app.core.ActivityLifecycleTracker2
import app.core.SubscriptionClick
import app.core.TextHolder
import app.core.Uniqueable
import app.core.UuidGenerator
import app.di2.CommunityInsertAdapter
import app.di2.CommunityQueryContext
import app.imageloading.Holder
import app.messaging.CookieStore
import app.messaging.MimeTypeGuesser
import app.messaging.ServiceRepository
import app.messaging.SessionProvider
import app.persistence.dao.Logger
import app.prefs.shared.SharedPrefsStorage
import app.storage.StorageCleanup
import app.timeline.tracking.Channel2
import appcontext.ContextHolder
import com.quaranix.messenger.android.CoyoApplication
import com.quaranix.messenger.android.io.persistence.CoyoDatabase
import com.squareup.moshi.Moshi
import components.ComponentApp
import compression.CommunityComponent
import connectivity.ConnectivitySource
import connectivity.ErrorHandler
import coroutines.CoroutineContextProvider
import crash.FirebaseCrashReporter
import crashlytics.CrashlyticsClient
import crashreporting.CrashProxyState
import factory.DependencyFactory
import io.CrashProxy
import ioutils.IoUtils
import java.io.File
import modules.ApplicationModule
import provision.ProvisionChecks
import timetracking.TimeTrackingRepository
import trees.HttpLogger

@Suppress("TooManyFunctions")
abstract class AppModule : DependencyFactory {

    companion object {

        @JvmStatic
        fun provideSharedPrefsStorage(
            module: ApplicationModule,
            sharedPreferences: SharedPreferences,
            resources: Resources,
            moshi: Moshi
        ): SharedPrefsStorage = SharedPrefsStorage(sharedPreferences, resources, moshi)

        @JvmStatic
        fun provideDefaultSharedPreferences(module: ApplicationModule, context: Context): SharedPreferences {
            // Uses the default preferences file for the context's package, so every caller in the
            // same app gets the same file.
            val defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context)
            ProvisionChecks.requireProvided(defaultSharedPreferences)
            return defaultSharedPreferences
        }

        @JvmStatic
        fun provideResources(module: ApplicationModule, context: Context): Resources {
            val resources = context.resources
            ProvisionChecks.requireProvided(resources)
            return resources
        }

        @JvmStatic
        fun provideCacheDirectory(module: ApplicationModule, context: Context): String {
            // Returns the cache directory as a path string, not as a File.
            val path = context.cacheDir.path
            ProvisionChecks.requireProvided(path)
            return path
        }

        @JvmStatic
        fun provideCrashlytics(analyticsParams: AnalyticsParams): CrashProxyState {
            // Looks the client up in the default component registry; if it is not registered, this
            // fails at once with a NullPointerException instead of on first use.
            val crashlytics = ComponentApp.getDefault().get(CrashlyticsClient::class.java) as CrashlyticsClient?
                ?: throw NullPointerException("FirebaseCrashlytics component is not present.")
            return CrashProxyState(
                crashlytics
            )
        }

        @JvmStatic
        fun provideContext(holder: ContextHolder): Context {
            val context = holder.context
            ProvisionChecks.requireProvided(context)
            return context
        }

        @JvmStatic
        fun provideServiceStarter(
            module: ApplicationModule,
            context: Context,
            sharePrefsStorage: SharedPrefsStorage
        ): CommunityQueryContext {
            // Combines the context and the preference storage into one CommunityQueryContext.
            return CommunityQueryContext(context, sharePrefsStorage)
        }

        @JvmStatic
        fun provideConnectivityMonitor(
            module: ApplicationModule,
            context: Context
        ): ErrorHandler = ErrorHandler(
            ConnectivitySource(
                context
            )
        )

        @JvmStatic
        fun provideUniqueIdGenerator(module: ApplicationModule): UuidGenerator = UuidGenerator()

        @JvmStatic
        fun provideFileSource(
            module: ApplicationModule,
            context: Context,
            uniqueable: Uniqueable,
            mimeTypeGuesser: MimeTypeGuesser
        ): CookieStore = CookieStore(
            context.contentResolver,
            CoyoApplication.instance,
            uniqueable,
            mimeTypeGuesser
        )

        @JvmStatic
        fun provideFileRepository(
            module: ApplicationModule,
            context: Context,
            ioUtils: IoUtils,
            sharedPrefsStorage: SharedPrefsStorage,
            database: CoyoDatabase,
            coroutineCtx: CoroutineContextProvider
        ) = StorageCleanup(
            context,
            ioUtils,
            database,
            sharedPrefsStorage,
            coroutineCtx
        )

        @JvmStatic
        fun provideMixpanel(module: ApplicationModule, applicationContext: Context): AnalyticsClient {
            // This map of clients is static on AnalyticsClient, so it persists across calls and is
            // shared with any other code using it.
            val instances = AnalyticsClient.instances
            // One client is kept per token and application context.
            val client = synchronized(instances) {
                // Clients are keyed by the application context, so a call made with an Activity
                // and one made with the application itself share one client.
                val appContext = applicationContext.applicationContext
                // Referrer preferences are loaded on the first call only and then reused for every
                // client created later.
                if (AnalyticsClient.referrerPrefs == null) {
                    AnalyticsClient.referrerPrefs = AnalyticsClient.prefsLoader.loadPreferences(
                        applicationContext,
                        "com.mixpanel.android.mpmetrics.ReferralInfo",
                        null
                    )
                }
                // The outer map is keyed by a fixed token string; a missing inner map is created
                // and stored before the lookup.
                var clients = instances["YOUR_MIXPANEL_TOKEN"]
                if (clients == null) {
                    clients = HashMap()
                    instances["YOUR_MIXPANEL_TOKEN"] = clients
                }
                var result = clients[appContext]
                // A cached client skips the package and permission checks entirely.
                if (result == null) {
                    val packageManager = appContext.packageManager
                    val packageName = appContext.packageName
                    if (packageManager != null && packageName != null) {
                        // A client is created only when INTERNET is granted; otherwise result
                        // stays null, nothing is cached, and the next call repeats the check.
                        if (packageManager.checkPermission("android.permission.INTERNET", packageName) !=
                            PackageManager.PERMISSION_GRANTED
                        ) {
                            Logger.warn(
                                "MixpanelAPI.ConfigurationChecker",
                                "Package does not have permission android.permission.INTERNET - Mixpanel will not work at all!"
                            )
                            // The hint is printed only when Logger.shouldLog(4) allows it.
                            if (Logger.shouldLog(4)) {
                                Log.i(
                                    "MixpanelAPI.ConfigurationChecker",
                                    "You can fix this by adding the following to your AndroidManifest.xml file:\n<uses-permission android:name=\"android.permission.INTERNET\" />"
                                )
                            }
                        } else {
                            // The new client is announced and cached under appContext while the
                            // lock is still held, so a concurrent caller cannot build a second
                            // one.
                            result = AnalyticsClient(appContext, AnalyticsClient.referrerPrefs)
                            AnalyticsClient.onInstanceCreated(applicationContext, result)
                            clients[appContext] = result
                        }
                    } else {
                        // Without a package manager or package name, no client is made and result
                        // stays null.
                        Logger.warn(
                            "MixpanelAPI.ConfigurationChecker",
                            "Can't check configuration when using a Context with null packageManager or packageName"
                        )
                    }
                }
                // Runs on every call, for cached and new clients alike.
                AnalyticsClient.processContext(applicationContext)
                result
            }
            // Clear the flag and rebuild every endpoint with it.
            val config = client!!.config
            config.useIpAddress = false
            config.eventsEndpoint = AnalyticsConfig.withIpParam(config.eventsEndpoint, false)
            config.peopleEndpoint = AnalyticsConfig.withIpParam(config.peopleEndpoint, false)
            config.groupsEndpoint = AnalyticsConfig.withIpParam(config.groupsEndpoint, false)
            // The config and header are applied again on every call, including for a cached
            // client.
            client.setHeader("Accept", "application/json")
            return client
        }

        @JvmStatic
        fun provideImageConfig(module: ApplicationModule, context: Context): SubscriptionClick {
            // With a cache path of /c, images are placed under /c/images.
            val cacheDir = "${context.cacheDir.path}${File.separator}images"
            val fileConfig =
                CommunityComponent().apply {
                    imageWidth = 612
                    imageHeight = 816
                    imageCompressFormat = Bitmap.CompressFormat.JPEG
                    imageQuality = 80
                    cacheDirectory = cacheDir
                    imageWidth = 1600
                    imageHeight = 160
                    imageQuality = 75
                }

            return SubscriptionClick(fileConfig)
        }

        @JvmStatic
        fun provideIoUtils(module: ApplicationModule): IoUtils = IoUtils()

        @JvmStatic
        fun provideActiveChannel(module: ApplicationModule): TextHolder {
            // Each call returns a new holder whose text starts as the title of Channel2.NONE.
            val activeChannel = TextHolder()
            activeChannel.text = Channel2.NONE.title
            return activeChannel
        }

        @JvmStatic
        fun provideSyncManager(
            module: ApplicationModule,
            serviceStarter: CommunityQueryContext,
            scheduler: ApiClient,
            activeChannel: TextHolder,
            modelSyncer: SessionProvider,
            fileUploader: ServiceRepository,
            sharedPrefsStorage: SharedPrefsStorage,
            timeTrackingRepository: TimeTrackingRepository,
            uniqueable: Uniqueable,
            mediaPlaybackServiceStarter: CommunityInsertAdapter
        ) = ActivityLifecycleTracker2(
            serviceStarter,
            scheduler,
            activeChannel,
            modelSyncer,
            fileUploader,
            sharedPrefsStorage,
            timeTrackingRepository,
            uniqueable,
            mediaPlaybackServiceStarter
        )

        @JvmStatic
        fun provideMimeTypeGuesser(module: ApplicationModule): MimeTypeGuesser = MimeTypeGuesser()

        @JvmStatic
        fun provideMediaPlaybackServiceStarter(module: ApplicationModule, context: Context) =
            CommunityInsertAdapter(context)

        @JvmStatic
        fun provideCrashReporter(
            analyticsParams: AnalyticsParams,
            crashProxy: CrashProxy
        ) = FirebaseCrashReporter(
            crashProxy
        )

        @JvmStatic
        fun provideLogTree(
            analyticsParams: AnalyticsParams,
            tree: HttpLogger
        ) = Holder(tree)
    }
}
