/*
 * Calls CommunityUiKt.BorderedIcon with a captured modifier, values and flags each time it runs,
 * ignoring the second invoke argument.
 */
package app.compose.ui;

import androidx.compose.runtime.Composer;
import androidx.compose.ui.Modifier;

import app.community.ui.CommunityUiKt;

import d2.s_2;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class ForwardingComposable implements Function2 {
    public final Modifier modifier;
    public final int changedFlags2;
    public final int iconRes;
    public final int changedFlags;
    public final int changedFlags3;

    /**
     * The constructor's second and fourth arguments are stored crosswise: the second lands in
     * changedFlags2 and becomes BorderedIcon's second argument, while the fourth lands in
     * changedFlags and is passed with bit 0 set.
     */
    public ForwardingComposable(Modifier modifier2, int changedFlags, int iconRes, int changedFlags2, int changedFlags3) {
        this.modifier = modifier2;
        this.changedFlags2 = changedFlags;
        this.iconRes = iconRes;
        this.changedFlags = changedFlags2;
        this.changedFlags3 = changedFlags3;
    }

    @Override
    public final Object invoke(Object composer, Object value1) {
        CommunityUiKt.BorderedIcon(modifier, changedFlags2, iconRes, (Composer) composer,
                s_2.n(changedFlags | 1), changedFlags3);
        return Unit.INSTANCE;
    }
}
