/*
 * Maps each TimelineItemType ordinal to a fixed number, from 1 for BLOG to 6 for POST, so code
 * that reads the map does not depend on the order of the enum.
 */
package app.timeline.tracking;

import com.quaranix.messenger.android.io.model.receive.TimelineItemType;

public abstract class TimelineItemTypeMap {

    public static final int[] $SwitchMap$com$quaranix$messenger$android$io$model$receive$TimelineItemType;

    static {
        int[] map = new int[TimelineItemType.values().length];
        // Each entry is set in its own try, so a constant missing at run time leaves only its own
        // slot at 0 and the rest still fill. Unlisted constants also read 0.
        try {
            map[TimelineItemType.BLOG.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            map[TimelineItemType.WIKI.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            map[TimelineItemType.SHARE.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            map[TimelineItemType.PAGE.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            map[TimelineItemType.EVENT.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            map[TimelineItemType.POST.ordinal()] = 6;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$com$quaranix$messenger$android$io$model$receive$TimelineItemType = map;
    }
}
