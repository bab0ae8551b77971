/*
 * Holds a table from EventType ordinals to small case numbers, filled once when the class is
 * initialized.
 */
package app.main.routing;

import com.quaranix.messenger.android.io.model.receive.EventType;

public abstract class EventTypeMapping {
    // EventType ordinal -> switch case index
    public static final int[] $SwitchMap$com$quaranix$messenger$android$io$model$receive$EventType;

    static {
        // The array is sized by the EventType count, so types not listed keep 0.
        int[] mapping = new int[EventType.values().length];
        try {
            // A NoSuchFieldError means the constant is absent at run time. Its slot then stays 0
            // and initialization carries on.
            mapping[EventType.CHAT_MESSAGE_CREATED.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            mapping[EventType.BLOG_ARTICLE_PUBLISHED.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            mapping[EventType.NOTIFICATION_STORIES.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$com$quaranix$messenger$android$io$model$receive$EventType = mapping;
    }
}
