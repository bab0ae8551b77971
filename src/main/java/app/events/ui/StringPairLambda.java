/*
 * Keeps two strings and flags. When invoked with a Composer and an Integer, it calls
 * SocialUiHelpers again: caseIndex 0 runs dateTimeRow, and any other value runs privateEventRow.
 * Every call returns Unit.INSTANCE.
 */
package app.events.ui;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

import app.social.ui.SocialUiHelpers;

public final class StringPairLambda implements Function2<Object, Object, Object> {
    public final int caseIndex;
    public final String first;
    public final String second;
    public final int flags;

    @Override
    public final Object invoke(Object composer, Object arg2) {
        Unit unit = Unit.INSTANCE;
        switch (caseIndex) {
            case 0:
                String isoDate = this.first;
                String tz = this.second;
                int flags = this.flags;
                Composer composer2 = (Composer) composer;
                ((Integer) arg2).intValue();
                // A stored flags of 0 becomes 1 before updateChangedFlags.
                SocialUiHelpers.INSTANCE.dateTimeRow(isoDate, tz, composer2, RecomposeScopeImplKt.updateChangedFlags(flags | 1));
                return unit;
            default:
                String summary = this.first;
                String description = this.second;
                int flags2 = this.flags;
                Composer composer3 = (Composer) composer;
                ((Integer) arg2).intValue();
                SocialUiHelpers.INSTANCE.privateEventRow(summary, description, composer3, RecomposeScopeImplKt.updateChangedFlags(flags2 | 1));
                return unit;
        }
    }

    /**
     * The strings come first, then flags, with caseIndex last.
     */
    public StringPairLambda(String str, String str2, int i, int i2) {
        this.caseIndex = i2;
        this.first = str;
        this.second = str2;
        this.flags = i;
    }
}
