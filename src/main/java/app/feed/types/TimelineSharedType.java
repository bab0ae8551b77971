/*
 * Content type whose shared instance, TIMELINE_ITEM_SHARED, is named "timeline.item.shared".
 */
package app.feed.types;

public final class TimelineSharedType extends ContentType {
    public static final TimelineSharedType TIMELINE_ITEM_SHARED = new TimelineSharedType("timeline.item.shared");

    public TimelineSharedType(String str) {
        super(str);
    }
}
