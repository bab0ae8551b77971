/*
 * Chooses, on each invocation, between reporting a launchpad link click and running a fallback,
 * based on the useFallback value set at construction. It returns Unit.INSTANCE either way.
 */
package app.kudos.ui;

import kotlin.Unit;

import com.quaranix.messenger.android.io.model.receive.LaunchpadLink;

public final class ConditionalLaunchAction implements kotlin.jvm.functions.Function0 {

    public final boolean useFallback;

    public final kotlin.jvm.functions.Function2 onLinkClick;

    public final LaunchpadLink link;

    public final int index;

    public final kotlin.jvm.functions.Function0 fallback;

    public ConditionalLaunchAction(boolean useFallback, kotlin.jvm.functions.Function2 onLinkClick, LaunchpadLink link, int index, kotlin.jvm.functions.Function0 fallback) {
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
        // When useFallback is false, the link and its index, boxed as an Integer, go to
        // onLinkClick. When it is true, only fallback runs and link and index are ignored.
        if (!useFallback) {
            this.onLinkClick.invoke(this.link, (Integer) index);
        } else {
            this.fallback.invoke();
        }
        return Unit.INSTANCE;
    }
}
