/*
 * Holds every argument of MessageContentView.renderContent and makes that call again when invoked
 * with a Composer, then returns Unit. Thirteen content values and two flag words are captured at
 * construction. invoke reads all of them back and forwards them in constructor order, with the
 * composer placed just before the flags. The incoming changed value is unboxed but not used.
 */
package app.messagecontent;

import android.content.Context;

import as.Unit;

import app.image.listeners.ImageListListener;

import d2.Composer;
import d2.ComposerUtils;

import os.Action0;
import os.TwoArgFunction;

import app.core.BaseUrlResolver;

import java.util.List;

public final class ScreenContentLambda implements TwoArgFunction {
    public final String title;
    public final String subtitle;
    /**
     * A boxed Boolean, so null can be captured and is forwarded as it is.
     */
    public final Boolean enabled;
    public final String hint;
    public final String label;
    public final List items;
    public final Action0 onPrimary;
    public final Action0 onSecondary;
    public final Action0 onTertiary;
    public final Action0 onDismiss;
    public final Context context;
    public final BaseUrlResolver model;
    public final ImageListListener listener;
    public final int flagsA;
    public final int flagsB;

    public ScreenContentLambda(String title, String subtitle, Boolean enabled, String hint, String label, List items, Action0 onPrimary, Action0 onSecondary, Action0 onTertiary, Action0 onDismiss, Context context, BaseUrlResolver baseUrlResolver, ImageListListener imageListListener, int flagsA, int flagsB) {
        this.title = title;
        this.subtitle = subtitle;
        this.enabled = enabled;
        this.hint = hint;
        this.label = label;
        this.items = items;
        this.onPrimary = onPrimary;
        this.onSecondary = onSecondary;
        this.onTertiary = onTertiary;
        this.onDismiss = onDismiss;
        this.context = context;
        this.model = baseUrlResolver;
        this.listener = imageListListener;
        this.flagsA = flagsA;
        this.flagsB = flagsB;
    }

    @Override // os.TwoArgFunction
    public final Object invoke(Object composerArg, Object changedArg) {
        int flagsAlt;
        String title = this.title;
        String subtitle = this.subtitle;
        Boolean enabled = this.enabled;
        String hint = this.hint;
        String label = this.label;
        List items = this.items;
        Action0 onPrimary = this.onPrimary;
        Action0 onSecondary = this.onSecondary;
        Action0 onTertiary = this.onTertiary;
        Action0 dismiss = this.onDismiss;
        Context context = this.context;
        BaseUrlResolver model = this.model;
        ImageListListener listener = this.listener;
        int flagsA = this.flagsA;
        int flagsB = this.flagsB;
        Composer composer = (Composer) composerArg;
        ((Integer) changedArg).intValue();
        // Only flagsA gets 1 ORed in before updateChangedFlags, so a stored 6 goes in as 7.
        flagsA = ComposerUtils.updateChangedFlags(flagsA | 1);
        // flagsB also goes through updateChangedFlags but without the OR. The other restart
        // lambdas here pass their second flag word raw.
        flagsAlt = ComposerUtils.updateChangedFlags(flagsB);
        MessageContentView.renderContent(title, subtitle, enabled, hint, label, items, onPrimary, onSecondary, onTertiary, dismiss, context, model, listener, composer, flagsA, flagsAlt);
        return Unit.INSTANCE;
    }
}
