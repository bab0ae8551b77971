/*
 * Holds the inputs of a section header and, when invoked, calls TensorUtils.SectionHeader with
 * them and with changed with bit 0 set.
 */
package app.kudos.ui;

import as.t0_2;

import app.util.TensorUtils;

public final class ComposeLambdaWithTextAndFlag implements os.n_2 {

    public final String text;

    public final String secondaryText;

    public final boolean flag;

    public final os.a_2 action;

    public final int changed;

    /**
     * Parameters come in a different order from the fields: changed first, then the two strings,
     * the action, and the flag last.
     */
    public ComposeLambdaWithTextAndFlag(int changed, String text, String secondaryText, os.a_2 action, boolean flag) {
        this.text = text;
        this.secondaryText = secondaryText;
        this.flag = flag;
        this.action = action;
        this.changed = changed;
    }

    @Override
    public final Object invoke(Object composerObj, Object changedObj) {
        t0_2 unit = t0_2.a;
        ((Integer) changedObj).intValue();
        String text = this.text;
        String secondaryText = this.secondaryText;
        boolean flag = this.flag;
        os.a_2 action = this.action;
        // Setting bit 0 turns, for example, 10 into 11, while a value that already has it, such as
        // 11, stays the same.
        int flags = this.changed | 1;
        d2.n_2 composer = (d2.n_2) composerObj;
        TensorUtils.SectionHeader(text, secondaryText, flag, action, composer, d2.s_2.n(flags));
        return unit;
    }
}
