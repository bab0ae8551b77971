package app.feed.types;

/**
 * A reaction on a blog article, timeline item or wiki article; the name is the whole route.
 */
public final class TimelineReactionRoute extends ContentType {
    public TimelineReactionRoute(String route) {
        super(route);
    }
}
