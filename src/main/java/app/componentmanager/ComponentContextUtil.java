package app.componentmanager;

import app.suppliers.EventPager;

/** Builds the owner's graph once, on first request, and hands the same graph to every later caller. */
public final class ComponentContextUtil {
    private final EventPager supplier;
    private final Object lock = new Object();
    private volatile Object component;

    public ComponentContextUtil(EventPager supplier) {
        this.supplier = supplier;
    }

    public Object getComponent() {
        if (component == null) {
            synchronized (lock) {
                if (component == null) {
                    component = supplier.get();
                }
            }
        }
        return component;
    }
}
