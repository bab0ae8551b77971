/*
 * Holds one TimeoffUiModel and renders it through one of two row helpers:
 * ComposeRowHelpers.TimeoffRow for variant 0 and ComposeRowHelpers.TimeoffDetails for any other
 * variant. Each call receives changed with bit 0 set.
 */
package app.kudos.ui;

import as.t0_2;

import dashboard.TimeoffUiModel;
import rows.ComposeRowHelpers;

public final class ComposeLambdaWithWidgetState implements os.n_2 {

    // selects which composable invoke() renders
    public final int variant;

    public final TimeoffUiModel timeoff;

    public final int changed;

    /**
     * The caller supplies the variant. Only 0 selects TimeoffRow, so 1, 2 or -1 all select
     * TimeoffDetails.
     */
    public ComposeLambdaWithWidgetState(TimeoffUiModel timeoff, int changed, int variant) {
        this.variant = variant;
        this.timeoff = timeoff;
        this.changed = changed;
    }

    @Override
    public final Object invoke(Object composerObj, Object changedObj) {
        t0_2 unit = t0_2.a;
        switch (this.variant) {
            case 0:
                ((Integer) changedObj).intValue();
                ComposeRowHelpers.TimeoffRow(this.timeoff, (d2.n_2) composerObj, d2.s_2.n(this.changed | 1));
                break;
            default:
                ((Integer) changedObj).intValue();
                ComposeRowHelpers.TimeoffDetails(this.timeoff, (d2.n_2) composerObj, d2.s_2.n(this.changed | 1));
                break;
        }
        return unit;
    }
}
