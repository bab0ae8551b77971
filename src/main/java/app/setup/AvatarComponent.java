package app.setup;

/**
 * Marker type that the Avatar view's component value is cast to before injection.
 */
public interface AvatarComponent {
}
