/*
 * Captures nine values and an int. Each invoke with a composer and an Integer passes them in
 * constructor order to ColumnIndexes.EventScreenContent and returns t0_2.a. No field is ever
 * reassigned, so repeated invokes repeat exactly the same call.
 */
package app.events.ui;

import as.t0_2;

import com.quaranix.messenger.android.feature.events.EventListViewModel;

import details.EventDetailsModel;

import screens.ColumnIndexes;

import setup.SetupState;

import state.CollectedState;

public final class EventScreenContentLambda implements os.n_2 {
    public final CollectedState animState;
    public final os.a_2 onBack;
    public final os.k_2 onSelect;
    /**
     * Holds an EventDetailsModel, which is passed as the fourth argument.
     */
    public final EventDetailsModel onReload;
    public final p2.r_2 navState;
    public final os.k_2 onDismiss;
    public final SetupState styleState;
    public final EventListViewModel viewModel;
    public final String title;
    public final int flags;

    @Override
    public final Object invoke(Object arg1, Object arg2) {
        CollectedState animState = this.animState;
        os.a_2 onBack = this.onBack;
        os.k_2 onSelect = this.onSelect;
        EventDetailsModel onReload = this.onReload;
        p2.r_2 navState = this.navState;
        os.k_2 onDismiss = this.onDismiss;
        SetupState styleState = this.styleState;
        EventListViewModel viewModel = this.viewModel;
        String title = this.title;
        d2.n_2 composer = (d2.n_2) arg1;
        ((Integer) arg2).intValue();
        // flags gets bit 0 set before d2.s_2.n, so a stored 2 is passed on as 3.
        ColumnIndexes.EventScreenContent(animState, onBack, onSelect, onReload, navState, onDismiss, styleState, viewModel, title, composer, d2.s_2.n(this.flags | 1));
        return t0_2.a;
    }

    /**
     * The parameter order equals the order invoke passes them in. Adding a parameter therefore
     * means changing both this constructor and the call.
     */
    public EventScreenContentLambda(CollectedState animState, os.a_2 onBack, os.k_2 onSelect, EventDetailsModel onReload, p2.r_2 navState, os.k_2 onDismiss, SetupState styleState, EventListViewModel viewModel, String title, int i) {
        this.animState = animState;
        this.onBack = onBack;
        this.onSelect = onSelect;
        this.onReload = onReload;
        this.navState = navState;
        this.onDismiss = onDismiss;
        this.styleState = styleState;
        this.viewModel = viewModel;
        this.title = title;
        this.flags = i;
    }
}
