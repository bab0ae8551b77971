package app.setup;

/**
 * Marker type that the RowImage view's component value is cast to before injection.
 */
public interface RowImageComponent {
}
