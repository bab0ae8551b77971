/*
 * Restart lambda that calls one of two composables again with the arguments it captured. Kind 0
 * renders TextContent with a String payload, and kind 1 renders ActionButton with an Action0
 * payload. The constructor that is used fixes both kind and the type stored in payload, and the
 * casts in invoke depend on that pairing.
 */
package app.messagecontent;

import as.Unit;

import d2.Composer;
import d2.ComposerUtils;

import n7.ComposeFeedScreens;

import app.binding.delegates.ActivityViewBindings;

import os.Action0;
import os.TwoArgFunction;

import app.query.Modifier2;

public final class ConditionalLambda implements TwoArgFunction {
    /**
     * Any kind other than 0 falls to the ActionButton branch in invoke.
     */
    public final int kind;
    public final Object payload;
    public final boolean visible;
    public final Modifier2 modifier;
    public final int flags;
    public final int flagsAlt;

    public ConditionalLambda(String text, boolean visible, Modifier2 modifier, int flags, int flagsAlt) {
        this.kind = 0;
        this.payload = text;
        this.visible = visible;
        this.modifier = modifier;
        this.flags = flags;
        this.flagsAlt = flagsAlt;
    }

    public ConditionalLambda(boolean visible, Action0 onAction, Modifier2 modifier, int flags, int flagsAlt) {
        this.kind = 1;
        this.visible = visible;
        this.payload = onAction;
        this.modifier = modifier;
        this.flags = flags;
        this.flagsAlt = flagsAlt;
    }

    @Override
    public final Object invoke(Object composer, Object changed) {
        Unit object = Unit.INSTANCE;
        int kind = this.kind;
        int flags = this.flags;
        Object payload = this.payload;
        switch (kind) {
            case 0 -> {
                String text = (String) payload;
                boolean visible = this.visible;
                Modifier2 modifier = this.modifier;
                int flagsAlt = this.flagsAlt;
                Composer c2 = (Composer) composer;
                ((Integer) changed).intValue();
                // The value 1 is ORed into the stored flags before updateChangedFlags, so stored
                // flags of 4 go in as 5. flagsAlt passes through untouched.
                int n2 = ComposerUtils.updateChangedFlags(flags | 1);
                ComposeFeedScreens.TextContent(text, visible, modifier, c2, n2, flagsAlt);
            }
            default -> {
                boolean visible = this.visible;
                Action0 onAction = (Action0) payload;
                Modifier2 modifier = this.modifier;
                int flagsAlt = this.flagsAlt;
                Composer c2 = (Composer) composer;
                ((Integer) changed).intValue();
                int n2 = ComposerUtils.updateChangedFlags(flags | 1);
                ActivityViewBindings.ActionButton(visible, onAction, modifier, c2, n2, flagsAlt);
            }
        }
        return object;
    }
}
