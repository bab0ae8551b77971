/*
 * Empty marker type that RichLayoutBase casts kind-1 component values to.
 */
package app.setup;

public interface RowImageGroupComponent {
}
