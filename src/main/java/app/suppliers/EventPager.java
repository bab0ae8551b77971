package app.suppliers;

import android.app.Application;

import java.util.Collections;

import app.binding.delegates.AnalyticsParams;
import app.di2.AppComponent2;
import app.messaging.ContextHolder;
import data.DataModule;
import modules.ClickModule;

/** Supplies a graph for its owner; the kind picks which one (29: the application's graph). */
public final class EventPager {
    private final Object owner;
    private final int kind;

    public EventPager(Object owner, int kind) {
        this.owner = owner;
        this.kind = kind;
    }

    public Object get() {
        if (kind != 29) {
            throw new AssertionError(kind);
        }
        // The modules in the order AppComponent2 takes them: nine click modules, two data
        // modules, the application's context and two analytics params.
        return new AppComponent2(new ClickModule(), new DataModule(), new ClickModule(), new ClickModule(),
                new ClickModule(), new ContextHolder((Application) owner), new AnalyticsParams(Collections.emptyMap()),
                new AnalyticsParams(Collections.emptyMap()), new ClickModule(), new DataModule(), new ClickModule(),
                new ClickModule(), new ClickModule(), new ClickModule());
    }
}
