/*
 * Implements the news, sync and messaging service injector interfaces and the ComponentScope
 * marker over one AppComponent2, fixed at construction, with no methods of its own.
 */
package app.di2;

import app.feature.sync.SyncServiceInjector;
import app.messaging.MessagingServiceInjector;
import app.news.NewsServiceInjector;
import app.scopes.ComponentScope;

public final class ServiceBinder implements NewsServiceInjector, SyncServiceInjector, MessagingServiceInjector, ComponentScope {
    public final AppComponent2 scope;

    public ServiceBinder(AppComponent2 appComponent2) {
        this.scope = appComponent2;
    }
}
