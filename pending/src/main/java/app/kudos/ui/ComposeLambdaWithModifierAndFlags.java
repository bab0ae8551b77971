/*
 * Stores a modifier, content and two int values, and on invoke passes them to
 * ColumnIndexes.ContentContainer. It sets bit 0 of changed, so 0 becomes 1, while forwarding
 * defaults unchanged.
 */
package app.kudos.ui;

import as.t0_2;

import database.ColumnIndexes;

public final class ComposeLambdaWithModifierAndFlags implements os.n_2 {

    public final p2.r_2 modifier;

    public final os.n_2 content;

    public final int changed;

    public final int defaults;

    public ComposeLambdaWithModifierAndFlags(p2.r_2 modifier, os.n_2 content, int changed, int defaults) {
        this.modifier = modifier;
        this.content = content;
        this.changed = changed;
        this.defaults = defaults;
    }

    @Override
    public final Object invoke(Object composerObj, Object changedObj) {
        t0_2 unit = t0_2.a;
        ((Integer) changedObj).intValue();
        // The second argument must be an Integer, because the cast just above throws
        // ClassCastException for any other type.
        ColumnIndexes.ContentContainer(this.modifier, this.content, (d2.n_2) composerObj, d2.s_2.n(this.changed | 1), this.defaults);
        return unit;
    }
}
