/*
 * Marker type with no members; GroupChannelInjector casts its component to it.
 */
package app.channel;

public interface ActivityComponent {
}
