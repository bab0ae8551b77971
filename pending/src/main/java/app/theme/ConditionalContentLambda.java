package app.theme;

import as.Unit;

import d2.Composer;
import d2.ComposerUtils;

import os.TwoArgFunction;

/**
 * Wraps a content lambda so ThemeContent can be called again with a fresh composer.
 */
public final class ConditionalContentLambda implements TwoArgFunction {
    public final boolean enabled;
    public final TwoArgFunction content;
    public final int flags;
    public final int flagsAlt;

    public ConditionalContentLambda(boolean isDarkTheme, TwoArgFunction content, int flags, int flagsAlt) {
        // The isDarkTheme argument is stored as enabled and passed as ThemeContent's first
        // argument.
        this.enabled = isDarkTheme;
        this.content = content;
        this.flags = flags;
        this.flagsAlt = flagsAlt;
    }

    @Override // os.TwoArgFunction
    public final Object invoke(Object composerArg, Object changedArg) {
        Composer composer = (Composer) composerArg;
        ((Integer) changedArg).intValue();
        // Only flags gets bit 0 set, so 0 becomes 1. flagsAlt is passed on untouched.
        int updatedFlags = ComposerUtils.updateChangedFlags(flags | 1);
        AppTheme.ThemeContent(enabled, content, composer, updatedFlags, flagsAlt);
        return Unit.INSTANCE;
    }
}
