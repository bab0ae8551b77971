package app.events.ui;

import as.t0_2;

import app.timeline.tracking.Event;

/**
 * Passes state to action depending on the two booleans. The action's result is dropped, and t0_2.a
 * is always returned.
 */
public final class ConditionalInvokeAction implements os.a_2 {
    public final boolean enabled;
    public final boolean force;
    public final os.k_2 action;
    public final Event state;

    @Override
    public final Object invoke() {
        // Runs the action unless enabled is set without force.
        if (!this.enabled || this.force) {
            this.action.invoke(this.state);
        }
        return t0_2.a;
    }

    public ConditionalInvokeAction(boolean z, boolean z2, os.k_2 function1, Event event) {
        this.enabled = z;
        this.force = z2;
        this.action = function1;
        this.state = event;
    }
}
