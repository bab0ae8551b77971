package app.di2;

import settings.AppLockTimeOutDelegate;
import errors.ErrorHandler;
import androidx.activity.ComponentActivity;
import app.main.routing.LaunchRouter;
import app.navigation.Navigator;
import app.persistence.dao.ChannelDao;
import app.prefs.shared.SharedPrefsStorage;

import com.quaranix.messenger.android.io.model.receive.FirebasePayload;

public final class PushMessageFactory {
    public final ViewModelFactory component;

    public PushMessageFactory(ViewModelFactory viewModelFactory) {
        this.component = viewModelFactory;
    }

    /**
     * The router takes its arguments in a different order from this method: navigator goes second,
     * and firebasePayload goes fifth after the file repository and shared storage. The file
     * repository comes from AppComponent2's createFileRepository.
     */
    public final LaunchRouter createPushMessage(ComponentActivity componentActivityOwner, FirebasePayload firebasePayload, Navigator navigator) {
        return new LaunchRouter(componentActivityOwner, navigator, component.appComponent.createFileRepository(), (SharedPrefsStorage) component.appComponent.sharedPrefsStorageProvider.get(), firebasePayload, (ErrorHandler) component.appComponent.errorHandlerProvider.get(), (ChannelDao) component.appComponent.channelDaoProvider.get(), (AppLockTimeOutDelegate) component.appComponent.appLockTimeOutDelegateProvider.get());
    }

    /** The start router for [activity] (the biometric lock screen names it so). */
    public final LaunchRouter create(ComponentActivity activity, FirebasePayload firebasePayload, Navigator navigator) {
        return createPushMessage(activity, firebasePayload, navigator);
    }
}
