/*
 * Stores translations, an action and a changed value, and when invoked renders a view-all control:
 * CommunityUiKt.ViewAllButton for variant 0 and ComposeLayoutHelpers.ViewAllLink for any other
 * variant. Both branches pass the same arguments, with changed given bit 0 before it goes to
 * d2.s_2.n.
 */
package app.kudos.ui;

import as.t0_2;

import app.community.ui.CommunityUiKt;
import dashboard.HomeTranslationsUiModel;
import state.ComposeLayoutHelpers;

public final class ComposeLambdaTwoScreens implements os.n_2 {

    // selects which composable invoke() renders
    public final int variant;

    public final HomeTranslationsUiModel translations;

    public final os.a_2 action;

    public final int changed;

    /**
     * The caller supplies the variant. Any value other than 0, negative ones included, selects
     * ViewAllLink.
     */
    public ComposeLambdaTwoScreens(HomeTranslationsUiModel translations, os.a_2 action, int changed, int variant) {
        this.variant = variant;
        this.translations = translations;
        this.action = action;
        this.changed = changed;
    }

    @Override
    public final Object invoke(Object composerObj, Object changedObj) {
        t0_2 unit = t0_2.a;
        switch (this.variant) {
            case 0:
                ((Integer) changedObj).intValue();
                CommunityUiKt.ViewAllButton(this.translations, this.action, (d2.n_2) composerObj, d2.s_2.n(this.changed | 1));
                break;
            default:
                ((Integer) changedObj).intValue();
                ComposeLayoutHelpers.ViewAllLink(this.translations, this.action, (d2.n_2) composerObj, d2.s_2.n(this.changed | 1));
                break;
        }
        return unit;
    }
}
