/*
 * Empty marker type that RichLayoutBase casts kind-2 component values to.
 */
package app.setup;

public interface StoryHeaderComponent {
}
