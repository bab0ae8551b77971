/*
 * Restart lambda shared by three composables, chosen by the constructor that built it: kind 0
 * calls HtmlText again, kind 1 ShareItemContent and kind 2 LabeledText. The fields are typed
 * loosely so that each kind can store different values in them. invoke casts them back per kind,
 * which works only because each constructor sets kind together with its matching types. In every
 * branch the stored flags get 1 ORed in before updateChangedFlags, and flagsAlt passes through
 * unchanged.
 */
package app.messagecontent;

import as.Unit;

import com.quaranix.messenger.android.feature.home.timeline.shareitem.ShareItemViewModel;

import d2.Composer;
import d2.ComposerUtils;

import java.util.List;

import app.util.TensorUtils;

import n4.ColumnIndexes;

import os.Action0;
import os.TwoArgFunction;

import app.query.Modifier2;

import qe.ShareItemState;

import w3.Scope;

import zh.ComposeThemeHelpers;

public final class ShareContentLambda implements TwoArgFunction {
    public final int kind;
    /**
     * Holds the ShareItemViewModel for kind 1 and the text String for kinds 0 and 2.
     */
    public final Object model;
    /**
     * Holds the ShareItemState for kind 1, the image List for kind 0 and the Scope for kind 2.
     */
    public final Object extra;
    public final Action0 onAction;
    /**
     * For kind 1 this holds the second Action0, not a Modifier2, and invoke casts it back to
     * Action0 in that branch.
     */
    public final Object modifier;
    public final boolean enabled;
    public final int flags;
    public final int flagsAlt;

    public ShareContentLambda(ShareItemViewModel viewModel, ShareItemState state, Action0 onAction, Action0 onSecondary, boolean enabled, int flags, int flagsAlt) {
        this.kind = 1;
        this.model = viewModel;
        this.extra = state;
        this.onAction = onAction;
        this.modifier = onSecondary;
        this.enabled = enabled;
        this.flags = flags;
        this.flagsAlt = flagsAlt;
    }

    public ShareContentLambda(String text, List images, boolean enabled, Modifier2 modifier, Action0 onAction, int flags, int flagsAlt) {
        this.kind = 0;
        this.model = text;
        this.extra = images;
        this.enabled = enabled;
        this.modifier = modifier;
        this.onAction = onAction;
        this.flags = flags;
        this.flagsAlt = flagsAlt;
    }

    public ShareContentLambda(Modifier2 modifier, String text, Scope indexes, boolean enabled, Action0 onAction, int flags, int flagsAlt) {
        this.kind = 2;
        this.modifier = modifier;
        this.model = text;
        this.extra = indexes;
        this.enabled = enabled;
        this.onAction = onAction;
        this.flags = flags;
        this.flagsAlt = flagsAlt;
    }

    @Override
    public final Object invoke(Object composer, Object changed) {
        Unit object = Unit.INSTANCE;
        int kind = this.kind;
        int flags = this.flags;
        switch (kind) {
            case 0:
                String text = (String) this.model;
                List images = (List) this.extra;
                boolean enabled = this.enabled;
                Modifier2 modifier = (Modifier2) this.modifier;
                Object onAction = this.onAction;
                int flagsAlt = this.flagsAlt;
                Composer c2 = (Composer) composer;
                ((Integer) changed).intValue();
                // For example, stored flags of 2 reach updateChangedFlags as 3.
                int n2 = ComposerUtils.updateChangedFlags(flags | 1);
                TensorUtils.HtmlText(text, images, enabled, modifier, (Action0) onAction, c2, n2, flagsAlt);
                break;
            case 1:
                ShareItemViewModel shareItemViewModel = (ShareItemViewModel) this.model;
                ShareItemState shareItemState = (ShareItemState) this.extra;
                Action0 action0 = (Action0) this.modifier;
                Object onAction2 = this.onAction;
                boolean enabled2 = this.enabled;
                int flagsAlt2 = this.flagsAlt;
                Composer c3 = (Composer) composer;
                ((Integer) changed).intValue();
                int n3 = ComposerUtils.updateChangedFlags(flags | 1);
                // onAction goes before the Action0 kept in modifier, the same order in which the
                // kind 1 constructor receives them.
                ComposeThemeHelpers.ShareItemContent(shareItemViewModel, shareItemState, (Action0) onAction2, action0, enabled2, c3, n3, flagsAlt2);
                break;
            // Any kind other than 0 or 1 lands here. Only the third constructor sets such a kind,
            // namely 2.
            default:
                Modifier2 modifier2 = (Modifier2) this.modifier;
                String text2 = (String) this.model;
                Scope indexes = (Scope) this.extra;
                boolean enabled3 = this.enabled;
                Object onAction3 = this.onAction;
                int flagsAlt3 = this.flagsAlt;
                Composer c4 = (Composer) composer;
                ((Integer) changed).intValue();
                int n4 = ComposerUtils.updateChangedFlags(flags | 1);
                ColumnIndexes.LabeledText(modifier2, text2, indexes, enabled3, (Action0) onAction3, c4, n4, flagsAlt3);
                break;
        }
        return object;
    }
}
