/*
 * Fills a single channel screen's dependencies once per activity instance, from an app-wide
 * component and a service scope. It must run on a SingleChannelActivity, and the object f()
 * returns must be both a ChannelScreenHost and a ServiceScope, or the casts throw. It sets the
 * same fields as the group injector plus storageHolder.
 */
package app.channel;

import com.quaranix.messenger.android.feature.channel.SingleChannelActivity;

import app.core.AnalyticsTracker;
import app.core.ChatUserHelper;
import app.core.StorageHolder;
import app.di2.AppComponent2;
import app.di2.ComponentHolderM;
import app.di2.ConversationFactory;
import app.di2.FactoryHolder;
import app.di2.MainFactory;
import app.di2.PresenterFactory;
import app.di2.ScopedHolder;
import app.di2.ServiceScope;
import app.di2.SessionFactory;
import app.di2.SingletonHolder;
import app.messaging.SessionProvider;
import app.prefs.shared.SharedPrefsStorage;
import settings.AppLockTimeOutDelegate;

public abstract class SingleChannelInjector extends ChannelActivity {
  public boolean injected;
  @Override
  public final void injectDependencies() {
    // injected flips to true before any field is set, so a second call never injects again, even
    // after a failure midway.
    if (injected) {
        return;
      }
    injected = true;
    ChannelScreenHost component = (ChannelScreenHost) f();
    SingleChannelActivity activity = (SingleChannelActivity) this;
    ServiceScope scope = (ServiceScope) component;
    AppComponent2 app = scope.appComponent;
    activity.prefsStorage = (SharedPrefsStorage) app.prefsStorageProvider.get();
    activity.sessionFactory = (SessionFactory) scope.sessionFactoryProvider.get();
    activity.conversationFactory = (ConversationFactory) scope.conversationFactoryProvider.get();
    activity.mainFactory = (MainFactory) scope.mainFactoryProvider.get();
    activity.appLockTimeOutDelegate = (AppLockTimeOutDelegate) app.appLockTimeOutDelegateProvider.get();
    // authService is created by a call on the app component rather than read from a provider.
    activity.authService = app.createAuthService();
    activity.analyticsTracker = (AnalyticsTracker) app.analyticsTrackerProvider.get();
    activity.componentHolder = (ComponentHolderM) scope.componentHolderProvider.get();
    activity.channelDependency = AppComponent2.provideChannelDependency(app);
    activity.singletonHolder = (SingletonHolder) scope.singletonHolderProvider.get();
    activity.scopedHolder = (ScopedHolder) scope.scopedHolderProvider.get();
    activity.factoryHolder = (FactoryHolder) scope.factoryHolderProvider.get();
    // Reads getChannelId during injection, so the channel id must be known by then.
    activity.notificationRemover = new ChannelReadObserver(activity.getChannelId(), activity, app.channelReadSender.get(), (SharedPrefsStorage) app.prefsStorageProvider.get());
    activity.sessionProvider = (SessionProvider) app.sessionProviderProvider.get();
    activity.presenterFactory = (PresenterFactory) scope.presenterFactoryProvider.get();
    activity.chatUserHelper = (ChatUserHelper) app.chatUserHelperProvider.get();
    SharedPrefsStorage prefs = (SharedPrefsStorage) app.prefsStorageProvider.get();
    // storageHolder is the one field set here beyond those the group injector sets.
    activity.storageHolder = (StorageHolder) app.storageHolderProvider.get();
  }
}
