/*
 * Kind 0 reads ChannelActivity.delegatedProperties, which by Java rules initializes the
 * ChannelActivity class if not yet done; other kinds do nothing.
 */
package app.channel;

import kotlin.reflect.KProperty;

public final class WarmupTask implements rq.a_2 {
    public final int kind;

    public WarmupTask(int i) {
        this.kind = i;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                KProperty[] delegatedProperties = ChannelActivity.delegatedProperties;
                return;
            default:
                return;
        }
    }
}
