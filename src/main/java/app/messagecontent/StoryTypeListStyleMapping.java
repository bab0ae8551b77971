/*
 * Maps each StoryTypeListStyle ordinal to a switch case number: ORDERED to 1, UNORDERED to 2, and
 * any other constant to 0.
 */
package app.messagecontent;

import com.quaranix.messenger.android.feature.home.stories.ui.StoryTypeListStyle;

public abstract class StoryTypeListStyleMapping {
    public static final int[] $SwitchMap$com$quaranix$messenger$android$feature$home$stories$ui$StoryTypeListStyle;

    static {
        int[] ordinals = new int[StoryTypeListStyle.values().length];
        // A constant missing at run time raises NoSuchFieldError, which is caught, so its slot
        // stays 0.
        try {
            ordinals[StoryTypeListStyle.ORDERED.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            ordinals[StoryTypeListStyle.UNORDERED.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$com$quaranix$messenger$android$feature$home$stories$ui$StoryTypeListStyle = ordinals;
    }
}
