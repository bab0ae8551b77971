package app.feed.types;

/**
 * A like on a blog article, timeline item or wiki article; the name is the whole route.
 */
public final class TimelineLikeRoute extends ContentType {
    public TimelineLikeRoute(String route) {
        super(route);
    }
}
