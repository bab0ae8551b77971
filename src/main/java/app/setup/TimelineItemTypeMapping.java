/*
 * Builds a table indexed by TimelineItemType ordinal that numbers seven constants 1 to 7 in the
 * order WIKI, BLOG, EVENT, PAGE, COMMUNITY, SHARED_POST and POST; any other constant keeps 0.
 */
package app.setup;

import com.quaranix.messenger.android.io.model.receive.TimelineItemType;

public abstract class TimelineItemTypeMapping {
    public static final int[] $SwitchMap$com$quaranix$messenger$android$io$model$receive$TimelineItemType;

    static {
        // Sized from values(), so every ordinal of the enum is a valid index.
        int[] iArr = new int[TimelineItemType.values().length];
        // Each entry sits in its own try block, so a constant missing at run time raises a
        // NoSuchFieldError that is ignored. That slot stays 0 and the other entries are still
        // filled.
        try {
            iArr[TimelineItemType.WIKI.ordinal()] = 1;
        } catch (NoSuchFieldError unused) {
        }
        try {
            iArr[TimelineItemType.BLOG.ordinal()] = 2;
        } catch (NoSuchFieldError unused) {
        }
        try {
            iArr[TimelineItemType.EVENT.ordinal()] = 3;
        } catch (NoSuchFieldError unused) {
        }
        try {
            iArr[TimelineItemType.PAGE.ordinal()] = 4;
        } catch (NoSuchFieldError unused) {
        }
        try {
            iArr[TimelineItemType.COMMUNITY.ordinal()] = 5;
        } catch (NoSuchFieldError unused) {
        }
        try {
            iArr[TimelineItemType.SHARED_POST.ordinal()] = 6;
        } catch (NoSuchFieldError unused) {
        }
        try {
            iArr[TimelineItemType.POST.ordinal()] = 7;
        } catch (NoSuchFieldError unused) {
        }
        $SwitchMap$com$quaranix$messenger$android$io$model$receive$TimelineItemType = iArr;
    }
}
