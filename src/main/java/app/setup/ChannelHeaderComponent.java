package app.setup;

/**
 * Marker type that the ChannelHeader view's component value is cast to before injection.
 */
public interface ChannelHeaderComponent {
}
