package app.setup;

/**
 * Marker type that the RowText view's component value is cast to before injection.
 */
public interface RowTextComponent {
}
