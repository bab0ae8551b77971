package app.core;

import app.kudos.ui2.FixtureFactory;
import as.Lazy;
import as.LazyKt;
import kotlinx.coroutines.CoroutineDispatcher;

/**
 * Provides the coroutine dispatcher used for IO work.
 */
public class DispatcherProvider {

    /** Lazily created IO dispatcher */
    public final Lazy dispatcher;

    public DispatcherProvider() {
        // These two lazies are never stored, so their factories never run.
        LazyKt.lazy(new FixtureFactory(28));
        LazyKt.lazy(new FixtureFactory(29));
        // Kind 0 produces Dispatchers.IO the first time getDispatcher is called.
        dispatcher = LazyKt.lazy(new ServiceProviderFactory(0));
    }

    public CoroutineDispatcher getDispatcher() {
        // The lazy runs its initializer only once; later calls get the same dispatcher.
        return (CoroutineDispatcher) this.dispatcher.getValue();
    }
}
