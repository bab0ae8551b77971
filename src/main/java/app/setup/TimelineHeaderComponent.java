/*
 * Empty marker type that RichLayoutBase casts component values of its default kind to.
 */
package app.setup;

public interface TimelineHeaderComponent {
}
