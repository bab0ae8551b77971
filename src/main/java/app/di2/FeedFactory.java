/*
 * Builds a SelectedContactsViewModel over a member list supplied by the caller. createFeed first
 * assembles a SelectedContactsPagedListProvider from the scope component's error handler and two
 * schedulers, then adds a channels repository from the appComponent. Every call yields a new
 * provider and a new view model.
 */
package app.di2;

import errors.ErrorHandler;
import io.reactivex.rxjava3.core.Scheduler;
import channels.ChannelsRepository;

import channelcreate.SelectedContactsPagedListProvider;
import channelcreate.SelectedContactsViewModel;

import java.util.List;

public final class FeedFactory {
    public final AppComponent component;

    public FeedFactory(AppComponent appComponent) {
        this.component = appComponent;
    }

    /**
     * members goes to the view model as given, with no copy and no null check here.
     */
    public final SelectedContactsViewModel createFeed(List members) {
        AppComponent2 scopeComponent = component.appScope.scopeComponent;
        ErrorHandler errorHandler = (ErrorHandler) scopeComponent.errorHandlerProvider.get();
        Scheduler apiClient = (Scheduler) scopeComponent.getApiClientProvider().get();
        Scheduler listApiClient = (Scheduler) scopeComponent.getListApiClientProvider().get();
        SelectedContactsPagedListProvider selectedContactsPagedListProvider = new SelectedContactsPagedListProvider(errorHandler, apiClient, listApiClient);
        ChannelsRepository channelsRepository = component.appComponent.createFileRepository();
        return new SelectedContactsViewModel(members, selectedContactsPagedListProvider, channelsRepository);
    }
}
