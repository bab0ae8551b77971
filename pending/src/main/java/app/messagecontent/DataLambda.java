/*
 * Restart lambda for two video composables. Kind 0 calls VideoPlayer with a String URL in data and
 * an Action0 in extra. Any other kind calls ExoPlayerView with an ExoPlayer in data and a
 * lifecycle owner in extra. The caller supplies kind directly, so it must match the types stored
 * in data and extra, or the casts in invoke throw ClassCastException.
 */
package app.messagecontent;

import androidx.media3.exoplayer.ExoPlayer;

import as.Unit;

import d2.Composer;
import d2.ComposerUtils;

import app.community.ui.CommunityUiKt;

import app.instrument.InstrumentUtils;

import os.Action0;
import os.TwoArgFunction;

import app.query.Modifier2;

public final class DataLambda implements TwoArgFunction {
    public final int kind;
    public final Object data;
    public final Modifier2 modifier;
    public final Object extra;
    public final int flags;
    public final int flagsAlt;

    public DataLambda(Object data, Modifier2 modifier, Object extra, int flags, int flagsAlt, int kind) {
        this.kind = kind;
        this.data = data;
        this.modifier = modifier;
        this.extra = extra;
        this.flags = flags;
        this.flagsAlt = flagsAlt;
    }

    @Override // os.TwoArgFunction
    public final Object invoke(Object composerArg, Object changedArg) {
        Unit unit = Unit.INSTANCE;
        int kind = this.kind;
        int flags = this.flags;
        Object extra = this.extra;
        Object data = this.data;
        switch (kind) {
            case 0:
                String videoUrl = (String) data;
                Modifier2 modifier2 = this.modifier;
                Action0 onCompleted = (Action0) extra;
                int flagsAlt = this.flagsAlt;
                Composer composer = (Composer) composerArg;
                ((Integer) changedArg).intValue();
                // VideoPlayer takes the two flag words first and the URL last, so its argument
                // order differs from the order of the stored fields.
                CommunityUiKt.VideoPlayer(ComposerUtils.updateChangedFlags(flags | 1), flagsAlt, composer, modifier2, videoUrl, onCompleted);
                break;
            default:
                ExoPlayer exoPlayer = (ExoPlayer) data;
                Modifier2 modifier22 = this.modifier;
                androidx.lifecycle.w_2 lifecycleOwner = (androidx.lifecycle.w_2) extra;
                int flagsAlt2 = this.flagsAlt;
                Composer composer2 = (Composer) composerArg;
                ((Integer) changedArg).intValue();
                // Gets the same stored flags with 1 ORed in as the other branch, while flagsAlt is
                // passed unchanged.
                InstrumentUtils.ExoPlayerView(exoPlayer, modifier22, lifecycleOwner, composer2, ComposerUtils.updateChangedFlags(flags | 1), flagsAlt2);
                break;
        }
        return unit;
    }
}
