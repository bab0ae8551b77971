/*
 * Builds two lookup tables that let switch statements map enum constants to case labels. Each
 * array is sized to its enum's current constant count and indexed by ordinal, so reordering the
 * constants does not break them. The listed TimelineItemType constants get labels 1 to 9 and the
 * EventStatus constants get 1 to 4. Any other constant keeps 0, which matches no case.
 */
package app.core;

import com.quaranix.messenger.android.io.model.EventStatus;
import com.quaranix.messenger.android.io.model.receive.TimelineItemType;

public abstract class TimelineEventSwitchMaps {
    public static final int[] $SwitchMap$com$quaranix$messenger$android$io$model$receive$TimelineItemType;
    public static final int[] $SwitchMap$com$quaranix$messenger$android$io$model$EventStatus;

    static {
        int[] is = new int[TimelineItemType.values().length];
        // A constant missing at runtime throws NoSuchFieldError; the catch skips it and its slot
        // stays 0.
        try {
            is[TimelineItemType.POST.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            is[TimelineItemType.EVENT.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            is[TimelineItemType.COMMUNITY.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            is[TimelineItemType.PAGE.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            is[TimelineItemType.WIKI.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            is[TimelineItemType.BLOG.ordinal()] = 6;
        } catch (NoSuchFieldError e) {}
        try {
            is[TimelineItemType.SHARED_POST.ordinal()] = 7;
        } catch (NoSuchFieldError e) {}
        try {
            is[TimelineItemType.STORY_POST.ordinal()] = 8;
        } catch (NoSuchFieldError e) {}
        try {
            is[TimelineItemType.INSIGHTS_SURVEY.ordinal()] = 9;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$com$quaranix$messenger$android$io$model$receive$TimelineItemType = is;
        // For example, ATTENDING maps to label 1 and MAYBE_ATTENDING to 4, wherever they sit in
        // EventStatus.
        int[] is1 = new int[EventStatus.values().length];
        try {
            is1[EventStatus.ATTENDING.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            is1[EventStatus.PENDING.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            is1[EventStatus.NOT_ATTENDING.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            is1[EventStatus.MAYBE_ATTENDING.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$com$quaranix$messenger$android$io$model$EventStatus = is1;
    }
}
