/*
 * Builds, once at class load, an int table indexed by Lifecycle.Event ordinal for switch
 * statements.
 */
package app.compose.ui;

import androidx.lifecycle.Lifecycle;

/** Switch table over lifecycle events; ON_PAUSE and ON_RESUME have cases. */
public abstract class LifecycleEventSwitchMap {
    public static final int[] $SwitchMap$androidx$lifecycle$Lifecycle$Event;

    static {
        // Sized to all events, so every ordinal is a valid index; events without a case stay 0.
        int[] mapping = new int[Lifecycle.Event.values().length];
        // A NoSuchFieldError is swallowed, leaving that slot 0.
        try {
            mapping[Lifecycle.Event.ON_PAUSE.ordinal()] = 1;
        } catch (NoSuchFieldError ignored) {}
        try {
            mapping[Lifecycle.Event.ON_RESUME.ordinal()] = 2;
        } catch (NoSuchFieldError ignored) {}
        $SwitchMap$androidx$lifecycle$Lifecycle$Event = mapping;
    }
}
