/*
 * Stores a modifier, a long timestamp and a changed value, and on invoke passes them to
 * ActivityViewBindings.Timestamp with bit 0 of changed set.
 */
package app.kudos.ui;

import as.t0_2;

import app.binding.delegates.ActivityViewBindings;

public final class ComposeLambdaWithTimestamp implements os.n_2 {

    public final p2.r_2 modifier;

    /**
     * Forwarded exactly as given, with no range or unit check here.
     */
    public final long timestamp;

    public final int changed;

    public ComposeLambdaWithTimestamp(p2.r_2 modifier, long timestamp, int changed) {
        this.modifier = modifier;
        this.timestamp = timestamp;
        this.changed = changed;
    }

    @Override
    public final Object invoke(Object composerObj, Object changedObj) {
        t0_2 unit = t0_2.a;
        ((Integer) changedObj).intValue();
        ActivityViewBindings.Timestamp(this.modifier, this.timestamp, (d2.n_2) composerObj, d2.s_2.n(this.changed | 1));
        return unit;
    }
}
