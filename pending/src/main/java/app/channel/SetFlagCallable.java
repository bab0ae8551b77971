/*
 * Sets a view model's flag when called: every kind passes Boolean.TRUE to flag.j and returns Unit,
 * so kind has no effect on the outcome.
 */
package app.channel;

import com.quaranix.messenger.android.feature.channel.ChannelViewModel;

import kotlin.Unit;

import java.util.concurrent.Callable;

public final class SetFlagCallable implements Callable {
    public final int kind;
    public final ChannelViewModel receiver;

    public SetFlagCallable(ChannelViewModel channelViewModel, int i) {
        this.kind = i;
        this.receiver = channelViewModel;
    }

    /**
     * Runs on whichever thread the caller submits it to, and the result is always Unit.
     */
    @Override // java.util.concurrent.Callable
    public final Object call() {
        Unit unit = Unit.INSTANCE;
        int i = this.kind;
        ChannelViewModel channelViewModel = this.receiver;
        switch (i) {
            case 0:
                channelViewModel.flag.j(Boolean.TRUE);
                return unit;
            default:
                channelViewModel.flag.j(Boolean.TRUE);
                return unit;
        }
    }
}
