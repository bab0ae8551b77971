/*
 * Captures seven values and an int. On each invoke with a composer and an Integer, it hands them
 * to EventListLayout.render in constructor order and returns t0_2.a.
 */
package app.events.ui;

import as.t0_2;

import com.quaranix.messenger.android.feature.events.EventListViewModel;

import details.EventDetailsModel;

import eventlist.EventListLayout;

import app.timeline.tracking.Event;

public final class EventListScreenLambda implements os.n_2 {
    public final EventListViewModel viewModel;
    public final Event state;
    public final os.a_2 onAction;
    public final os.k_2 onSelect;
    /**
     * Holds an EventDetailsModel, which is passed as render's fifth argument.
     */
    public final EventDetailsModel onDismiss;
    public final os.a_2 onReload;
    public final os.k_2 onBack;
    public final int flags;

    @Override
    public final Object invoke(Object arg1, Object arg2) {
        EventListViewModel viewModel = this.viewModel;
        Event state = this.state;
        os.a_2 onAction = this.onAction;
        os.k_2 onSelect = this.onSelect;
        EventDetailsModel onDismiss = this.onDismiss;
        os.a_2 onReload = this.onReload;
        os.k_2 onBack = this.onBack;
        d2.n_2 composer = (d2.n_2) arg1;
        ((Integer) arg2).intValue();
        // Bit 0 is set on flags before d2.s_2.n, so a stored 0 is passed as n(1).
        EventListLayout.render(viewModel, state, onAction, onSelect, onDismiss, onReload, onBack, composer, d2.s_2.n(this.flags | 1));
        return t0_2.a;
    }

    public EventListScreenLambda(EventListViewModel viewModel, Event state, os.a_2 onAction, os.k_2 onSelect, EventDetailsModel onDismiss, os.a_2 onReload, os.k_2 onBack, int i) {
        this.viewModel = viewModel;
        this.state = state;
        this.onAction = onAction;
        this.onSelect = onSelect;
        this.onDismiss = onDismiss;
        this.onReload = onReload;
        this.onBack = onBack;
        this.flags = i;
    }
}
