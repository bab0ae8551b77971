/*
 * Holds one shared TabKey, created once from the values 20 and 0.
 */
package app.channel;

import app.tabs.TabKey;

public abstract class ChannelConstants {
    public static final TabKey defaultPageSize;

    static {
        defaultPageSize = new TabKey(20, 0);
    }
}
