package app.events.ui;

import as.t0_2;

import app.social.ui.SocialUiHelpers;

/**
 * Case 0 renders locationRow and any other caseIndex renders aboutSection. Both receive first,
 * second and callback in that order.
 */
public final class StringPairFlagLambda implements os.n_2 {
    public final int caseIndex;
    public final String first;
    public final String second;
    public final os.a_2 callback;
    public final int flags;

    @Override
    public final Object invoke(Object composer, Object arg2) {
        t0_2 unit = t0_2.a;
        switch (caseIndex) {
            case 0:
                String address = this.first;
                String tz = this.second;
                os.a_2 onViewLocation = this.callback;
                int flags = this.flags;
                d2.n_2 composer2 = (d2.n_2) composer;
                ((Integer) arg2).intValue();
                // flags is passed with the low bit set, so 2 becomes 3. arg2 must be an Integer,
                // and its value is ignored.
                SocialUiHelpers.locationRow(address, tz, onViewLocation, composer2, d2.s_2.n(flags | 1));
                return unit;
            default:
                String about = this.first;
                String msTz = this.second;
                os.a_2 onViewMap = this.callback;
                int flags2 = this.flags;
                d2.n_2 composer3 = (d2.n_2) composer;
                ((Integer) arg2).intValue();
                SocialUiHelpers.aboutSection(about, msTz, onViewMap, composer3, d2.s_2.n(flags2 | 1));
                return unit;
        }
    }

    /**
     * caseIndex is the last argument, and flags comes just before it.
     */
    public StringPairFlagLambda(String str, String str2, os.a_2 action0, int i, int i2) {
        this.caseIndex = i2;
        this.first = str;
        this.second = str2;
        this.callback = action0;
        this.flags = i;
    }
}
