/*
 * Builds MentionSuggestions for a screen. createSocket combines the caller's context and lifecycle
 * owner with graph objects read from the held ViewModelFactory's appComponent, and returns a new
 * instance on every call.
 */
package app.di2;

import android.content.Context;

import app.cache2.MentionSuggestions;
import kotlin.coroutines.CoroutineContext;
import app.persistence.dao.ContactDao;
import app.prefs.shared.SharedPrefsStorage;

import imagecache.ImageLoader;

import java.util.concurrent.Executor;

public final class SocketFactory {
    public final ViewModelFactory component;

    public SocketFactory(ViewModelFactory viewModelFactory) {
        this.component = viewModelFactory;
    }

    /**
     * The contact repository is the only argument not taken from a provider; it comes from calling
     * AppComponent2.createContactRepository on the appComponent each time.
     */
    public final MentionSuggestions createSocket(Context context, androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        return new MentionSuggestions(context, lifecycleOwner, (Executor) component.appComponent.executorProvider.get(), (CoroutineContext) component.appComponent.contextProvider.get(), (ContactDao) component.appComponent.contactDaoProvider.get(), AppComponent2.createContactRepository(component.appComponent), (SharedPrefsStorage) component.appComponent.sharedPrefsStorageProvider.get(), (ImageLoader) component.appComponent.imageLoaderProvider.get());
    }
}
