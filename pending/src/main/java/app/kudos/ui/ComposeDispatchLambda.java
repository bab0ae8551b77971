/*
 * Holds a variant number and a changed value and, when invoked with a composer object and an
 * Integer, calls one of three placeholder composables: DashboardPlaceholder for variant 0,
 * LoadingPlaceholder for 1, and EmptyPlaceholder for any other value. Each branch passes the
 * composer on and hands changed, with its lowest bit set, to d2.s_2.n.
 */
package app.kudos.ui;

import as.t0_2;

import screens.ComposeScreenHost;
import state.ComposeLayoutHelpers;

public final class ComposeDispatchLambda implements os.n_2 {

    // selects which composable invoke() renders
    public final int variant;

    /**
     * Passed on with bit 0 forced on, so 4 becomes 5 and 5 stays 5.
     */
    public final int changed;

    /**
     * Takes changed first and variant second, the reverse of the field order.
     */
    public ComposeDispatchLambda(int changed, int variant) {
        this.variant = variant;
        this.changed = changed;
    }

    @Override
    public final Object invoke(Object composerObj, Object changedObj) {
        int flags;
        t0_2 unit = t0_2.a;
        int variant = this.variant;
        int changed = this.changed;
        // Each case first casts the second argument to Integer, so an argument of any other type
        // throws ClassCastException, and null fails on intValue, before anything renders.
        switch (variant) {
            case 0:
                ((Integer) changedObj).intValue();
                flags = changed | 1;
                d2.n_2 composer = (d2.n_2) composerObj;
                ComposeScreenHost.DashboardPlaceholder(composer, d2.s_2.n(flags));
                return unit;
            case 1:
                ((Integer) changedObj).intValue();
                flags = changed | 1;
                d2.n_2 loadingComposer = (d2.n_2) composerObj;
                ComposeLayoutHelpers.LoadingPlaceholder(loadingComposer, d2.s_2.n(flags));
                return unit;
            // Any variant other than 0 or 1, negatives included, lands here.
            default:
                ((Integer) changedObj).intValue();
                flags = changed | 1;
                d2.n_2 emptyComposer = (d2.n_2) composerObj;
                ComposeLayoutHelpers.EmptyPlaceholder(emptyComposer, d2.s_2.n(flags));
                return unit;
        }
    }
}
