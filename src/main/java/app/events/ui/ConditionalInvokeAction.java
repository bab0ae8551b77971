package app.events.ui;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import app.timeline.tracking.Event;

/**
 * Passes state to action depending on the two booleans. The action's result is dropped, and Unit
 * is always returned.
 */
public final class ConditionalInvokeAction implements Function0<Object> {
    public final boolean enabled;
    public final boolean force;
    public final Function1<Event, ?> action;
    public final Event state;

    @Override
    public final Object invoke() {
        // Runs the action unless enabled is set without force.
        if (!this.enabled || this.force) {
            this.action.invoke(this.state);
        }
        return Unit.INSTANCE;
    }

    public ConditionalInvokeAction(boolean z, boolean z2, Function1<Event, ?> function1, Event event) {
        this.enabled = z;
        this.force = z2;
        this.action = function1;
        this.state = event;
    }
}
