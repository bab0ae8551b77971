/*
 * Content type whose shared instance, TIMELINE_ITEM_CREATED, is named "timeline.item.created".
 */
package app.feed.types;

public final class TimelineCreatedType extends ContentType {
    public static final TimelineCreatedType TIMELINE_ITEM_CREATED = new TimelineCreatedType("timeline.item.created");

    public TimelineCreatedType(String str) {
        super(str);
    }
}
