package app.kudos.ui;

import as.t0_2;

import com.quaranix.messenger.android.io.model.receive.LaunchpadLink;

/**
 * When useFallback is true, only the fallback runs and link and index are ignored. Otherwise
 * onLinkClick gets the link and the boxed index.
 */
public final class ConditionalLaunchAction implements os.a_2 {

    public final boolean useFallback;

    public final os.n_2 onLinkClick;

    public final LaunchpadLink link;

    public final int index;

    public final os.a_2 fallback;

    public ConditionalLaunchAction(boolean useFallback, os.n_2 onLinkClick, LaunchpadLink link, int index, os.a_2 fallback) {
        this.useFallback = useFallback;
        this.onLinkClick = onLinkClick;
        this.link = link;
        this.index = index;
        this.fallback = fallback;
    }

    @Override
    public final Object invoke() {
        boolean useFallback = this.useFallback;
        int index = this.index;
        if (!useFallback) {
            this.onLinkClick.invoke(this.link, (Integer) index);
        } else {
            this.fallback.invoke();
        }
        return t0_2.a;
    }
}
