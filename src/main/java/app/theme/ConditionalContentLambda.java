/*
 * Restart lambda that calls AppTheme.ThemeContent again with a captured boolean and content
 * lambda, then returns Unit.
 */
package app.theme;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class ConditionalContentLambda implements Function2<Object, Object, Object> {
    public final boolean enabled;
    public final Function2 content;
    public final int flags;
    public final int flagsAlt;

    public ConditionalContentLambda(boolean isDarkTheme, Function2 content, int flags, int flagsAlt) {
        this.enabled = isDarkTheme;
        this.content = content;
        this.flags = flags;
        this.flagsAlt = flagsAlt;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        Composer composer = (Composer) composerArg;
        ((Integer) changedArg).intValue();
        // ORing 1 sets the force bit of Compose's changed-flag encoding, and updateChangedFlags
        // then adjusts the result for the restarted call.
        int updatedFlags = RecomposeScopeImplKt.updateChangedFlags(flags | 1);
        AppTheme.ThemeContent(enabled, content, composer, updatedFlags, flagsAlt);
        return Unit.INSTANCE;
    }
}
