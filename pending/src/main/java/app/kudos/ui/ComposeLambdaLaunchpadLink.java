/*
 * Keeps the arguments of a single launchpad-link item. When invoked with a composer object and an
 * Integer, it passes all of them to ComposeScreenHost.LaunchpadLinkItem, together with changed
 * with bit 0 set. It has no variants and no other state beyond these final fields, so each
 * invocation renders the same item.
 */
package app.kudos.ui;

import as.t0_2;

import com.quaranix.messenger.android.io.model.receive.LaunchpadLink;

import app.core.BaseUrlResolver;
import dashboard.HomeTranslationsUiModel;
import screens.ComposeScreenHost;

public final class ComposeLambdaLaunchpadLink implements os.n_2 {

    public final LaunchpadLink link;

    /**
     * The link's position, passed through to the item unchanged.
     */
    public final int index;

    public final os.a_2 action;

    public final BaseUrlResolver baseUrlResolver;

    public final os.n_2 callback;

    public final os.a_2 secondAction;

    public final boolean flag;

    public final HomeTranslationsUiModel translations;

    public final boolean secondFlag;

    /**
     * The only value altered before use: for example, 8 becomes 9 through changed | 1 and then
     * goes to d2.s_2.n.
     */
    public final int changed;

    public ComposeLambdaLaunchpadLink(LaunchpadLink link, int index, os.a_2 action, BaseUrlResolver baseUrlResolver, os.n_2 callback, os.a_2 secondAction, boolean flag, HomeTranslationsUiModel translations, boolean secondFlag, int changed) {
        this.link = link;
        this.index = index;
        this.action = action;
        this.baseUrlResolver = baseUrlResolver;
        this.callback = callback;
        this.secondAction = secondAction;
        this.flag = flag;
        this.translations = translations;
        this.secondFlag = secondFlag;
        this.changed = changed;
    }

    @Override
    public final Object invoke(Object composerObj, Object changedObj) {
        // Fields are copied to locals first. The cast of the second argument to Integer that
        // follows throws ClassCastException for any other type before the item is rendered.
        LaunchpadLink link = this.link;
        int index = this.index;
        os.a_2 action = this.action;
        BaseUrlResolver baseUrlResolver = this.baseUrlResolver;
        os.n_2 callback = this.callback;
        os.a_2 secondAction = this.secondAction;
        boolean flag = this.flag;
        HomeTranslationsUiModel translations = this.translations;
        boolean secondFlag = this.secondFlag;
        ((Integer) changedObj).intValue();
        ComposeScreenHost.LaunchpadLinkItem(link, index, action, baseUrlResolver, callback, secondAction, flag, translations, secondFlag, (d2.n_2) composerObj, d2.s_2.n(this.changed | 1));
        return t0_2.a;
    }
}
