package app.di2;

import app.base.HostActivity;
import app.data.TranslationsRepository;
import app.messaging.SessionProvider;
import app.navigation.Navigator;
import app.prefs.shared.SharedPrefsStorage;

public final class SessionFactory {
    public final ViewModelFactory component;

    public SessionFactory(ViewModelFactory viewModelFactory) {
        this.component = viewModelFactory;
    }

    /**
     * Builds a new Navigator per call. The String argument comes from navigatorStringProvider, and
     * the feature manager from a method rather than a provider.
     */
    public final Navigator createSession(HostActivity hostActivity) {
        return new Navigator(hostActivity, (String) component.appComponent.navigatorStringProvider.get(), (SharedPrefsStorage) component.appComponent.sharedPrefsStorageProvider.get(), (SessionProvider) component.appComponent.sessionProvider.get(), (TranslationsRepository) component.appComponent.translationsRepositoryProvider.get(), component.appComponent.featureManager());
    }
}
