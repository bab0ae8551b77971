package app.feed.types;

/**
 * A file preview's status route, e.g. "item.42.file.preview.status"; the name is the whole route.
 */
public final class PreviewStatusRoute extends ContentType {
    public PreviewStatusRoute(String route) {
        super(route);
    }
}
