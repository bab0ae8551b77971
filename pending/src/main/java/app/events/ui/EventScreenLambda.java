/*
 * Captures eleven values and three ints. On each invoke with a composer and an Integer, it passes
 * them to ColumnIndexes.EventScreen and returns t0_2.a. The three ints are treated differently:
 * only flags gets bit 0 set, defaultFlags goes through d2.s_2.n unchanged, and extraFlags is
 * passed raw as the final argument.
 */
package app.events.ui;

import as.t0_2;

import com.quaranix.messenger.android.feature.events.EventListViewModel;

import details.EventDetailsModel;

import screens.ColumnIndexes;

import setup.SetupState;

import state.CollectedState;

public final class EventScreenLambda implements os.n_2 {
    public final p2.r_2 navState;
    public final EventDetailsModel listState;
    public final os.a_2 onBack;
    public final os.a_2 onAction;
    public final os.k_2 onSelect;
    public final os.k_2 onReload;
    public final SetupState styleState;
    public final CollectedState animState;
    public final CollectedState animStateA;
    public final CollectedState animStateB;
    public final EventListViewModel viewModel;
    /**
     * Passed through d2.s_2.n with bit 0 set.
     */
    public final int flags;
    /**
     * Passed through d2.s_2.n with no bit added.
     */
    public final int defaultFlags;
    /**
     * Passed as a plain int, last in the call.
     */
    public final int extraFlags;

    @Override
    public final Object invoke(Object arg1, Object arg2) {
        p2.r_2 navState = this.navState;
        EventDetailsModel listState = this.listState;
        os.a_2 onBack = this.onBack;
        os.a_2 onAction = this.onAction;
        os.k_2 onSelect = this.onSelect;
        os.k_2 onReload = this.onReload;
        SetupState styleState = this.styleState;
        CollectedState animState = this.animState;
        CollectedState animStateA = this.animStateA;
        CollectedState animStateB = this.animStateB;
        EventListViewModel viewModel = this.viewModel;
        int i = this.extraFlags;
        d2.n_2 composer = (d2.n_2) arg1;
        ((Integer) arg2).intValue();
        // For example, with flags 0, defaultFlags 0 and extraFlags 8, the call ends with n(1),
        // n(0), 8.
        ColumnIndexes.EventScreen(navState, listState, onBack, onAction, onSelect, onReload, styleState, animState, animStateA, animStateB, viewModel, composer, d2.s_2.n(this.flags | 1), d2.s_2.n(this.defaultFlags), i);
        return t0_2.a;
    }

    /**
     * i, i2 and i3 fill flags, defaultFlags and extraFlags in that order. The object parameters
     * follow EventScreen's argument order.
     */
    public EventScreenLambda(p2.r_2 navState, EventDetailsModel listState, os.a_2 onBack, os.a_2 onAction, os.k_2 onSelect, os.k_2 onReload, SetupState styleState, CollectedState animState, CollectedState animStateA, CollectedState animStateB, EventListViewModel viewModel, int i, int i2, int i3) {
        this.navState = navState;
        this.listState = listState;
        this.onBack = onBack;
        this.onAction = onAction;
        this.onSelect = onSelect;
        this.onReload = onReload;
        this.styleState = styleState;
        this.animState = animState;
        this.animStateA = animStateA;
        this.animStateB = animStateB;
        this.viewModel = viewModel;
        this.flags = i;
        this.defaultFlags = i2;
        this.extraFlags = i3;
    }
}
