/*
 * Calls one of two SocialUiHelpers rows again with two captured strings, a callback and the
 * recorded flags. caseIndex 0 calls locationRow, and any other value calls aboutSection. Each
 * invoke returns Unit.INSTANCE.
 */
package app.events.ui;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

import app.social.ui.SocialUiHelpers;

public final class StringPairFlagLambda implements Function2<Object, Object, Object> {
    public final int caseIndex;
    public final String first;
    public final String second;
    public final Function0 callback;
    public final int flags;

    @Override
    public final Object invoke(Object composer, Object arg2) {
        Unit unit = Unit.INSTANCE;
        switch (caseIndex) {
            case 0:
                String address = this.first;
                String tz = this.second;
                Function0 onViewLocation = this.callback;
                int flags = this.flags;
                Composer composer2 = (Composer) composer;
                ((Integer) arg2).intValue();
                // Bit 0 is set on the stored flags before updateChangedFlags, so a stored 4 is
                // passed in as 5.
                SocialUiHelpers.INSTANCE.locationRow(address, tz, onViewLocation, composer2, RecomposeScopeImplKt.updateChangedFlags(flags | 1));
                return unit;
            default:
                String about = this.first;
                String msTz = this.second;
                Function0 onViewMap = this.callback;
                int flags2 = this.flags;
                Composer composer3 = (Composer) composer;
                ((Integer) arg2).intValue();
                // The same slots feed aboutSection: first, then second, then the callback.
                SocialUiHelpers.INSTANCE.aboutSection(about, msTz, onViewMap, composer3, RecomposeScopeImplKt.updateChangedFlags(flags2 | 1));
                return unit;
        }
    }

    /**
     * i becomes flags and i2 becomes caseIndex.
     */
    public StringPairFlagLambda(String str, String str2, Function0 action0, int i, int i2) {
        this.caseIndex = i2;
        this.first = str;
        this.second = str2;
        this.callback = action0;
        this.flags = i;
    }
}
