package components;

import android.view.View;

import app.components.ComponentOwner;
import app.di2.AppComponent2;
import app.di2.ConfigBinder;

/**
 * The component of one view: built on first request from the application's graph, whose view
 * injections the graph's ConfigBinder serves.
 */
public final class ComponentHolder {
    private final View view;
    private Object component;

    public ComponentHolder(View view) {
        this.view = view;
    }

    public Object get() {
        if (component == null) {
            ComponentOwner owner = (ComponentOwner) view.getContext().getApplicationContext();
            component = new ConfigBinder((AppComponent2) owner.getComponent());
        }
        return component;
    }
}
