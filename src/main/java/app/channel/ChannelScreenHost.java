/*
 * Marker type with no members; SingleChannelInjector casts its component to it.
 */
package app.channel;

public interface ChannelScreenHost {
}
