package app.di2;

import android.content.Context;

import dagger.internal.Preconditions;
import coroutines.CoroutineContextProvider;
import app.navigation.Navigator;
import navigation.UrlNavigator;

public final class MainFactory {
    public final ViewModelFactory component;

    public MainFactory(ViewModelFactory viewModelFactory) {
        this.component = viewModelFactory;
    }

    /**
     * Each call builds a new UrlNavigator over the graph's context; none is cached here.
     */
    public final UrlNavigator createMain(Navigator navigator, CoroutineContextProvider coroutinesContext) {
        Context context = component.appComponent.contextModule.context;
        // The context goes through Preconditions.checkNotNullFromProvides before it is used.
        Preconditions.checkNotNullFromProvides(context);
        return new UrlNavigator(context);
    }
}
