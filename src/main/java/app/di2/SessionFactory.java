/*
 * Supplies Navigator instances for an activity. The Navigator receives only that activity, and
 * nothing from the held ViewModelFactory goes into it.
 */
package app.di2;

import android.app.Activity;
import translations.TranslationsRepository;
import app.messaging.SessionProvider;
import app.navigation.Navigator;
import app.prefs.shared.SharedPrefsStorage;

public final class SessionFactory {
    public final ViewModelFactory component;

    public SessionFactory(ViewModelFactory viewModelFactory) {
        this.component = viewModelFactory;
    }

    /**
     * Builds a new Navigator per call over the caller's activity.
     */
    public final Navigator createSession(Activity hostActivity) {
        return new Navigator(hostActivity);
    }
}
