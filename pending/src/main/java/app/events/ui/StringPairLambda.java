package app.events.ui;

import as.t0_2;

import app.social.ui.SocialUiHelpers;

/**
 * Calls dateTimeRow when caseIndex is 0 and privateEventRow for any other value, passing the two
 * strings in order.
 */
public final class StringPairLambda implements os.n_2 {
    public final int caseIndex;
    public final String first;
    public final String second;
    public final int flags;

    @Override
    public final Object invoke(Object composer, Object arg2) {
        t0_2 unit = t0_2.a;
        switch (caseIndex) {
            case 0:
                String isoDate = this.first;
                String tz = this.second;
                int flags = this.flags;
                d2.n_2 composer2 = (d2.n_2) composer;
                ((Integer) arg2).intValue();
                // The low bit of flags is set before passing it on, so flags 4 becomes 5.
                SocialUiHelpers.dateTimeRow(isoDate, tz, composer2, d2.s_2.n(flags | 1));
                return unit;
            default:
                String summary = this.first;
                String description = this.second;
                int flags2 = this.flags;
                d2.n_2 composer3 = (d2.n_2) composer;
                ((Integer) arg2).intValue();
                SocialUiHelpers.privateEventRow(summary, description, composer3, d2.s_2.n(flags2 | 1));
                return unit;
        }
    }

    /**
     * Argument order is the two strings, then flags, then caseIndex.
     */
    public StringPairLambda(String str, String str2, int i, int i2) {
        this.caseIndex = i2;
        this.first = str;
        this.second = str2;
        this.flags = i;
    }
}
