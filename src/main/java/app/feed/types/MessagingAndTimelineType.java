/*
 * Content type with two shared instances: MESSAGING, named "messaging", and TIMELINE_ITEM, named
 * "timeline.item".
 */
package app.feed.types;

public final class MessagingAndTimelineType extends ContentType {
    public static final MessagingAndTimelineType MESSAGING = new MessagingAndTimelineType("messaging");
    public static final MessagingAndTimelineType TIMELINE_ITEM = new MessagingAndTimelineType("timeline.item");

    public MessagingAndTimelineType(String str) {
        super(str);
    }
}
