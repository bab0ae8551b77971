package app.callbacks2;

/**
 * Receives changes to the home screen's visibility and title.
 */
public interface HomeCallbacks {
    void onVisibilityChanged(boolean isVisible);
    default void onTitleChanged(String title) {}

    /** True when the screen used the back press itself. */
    default boolean handleBackPress() {
        return false;
    }

    void setNotificationsContentDescription(String contentDescription);
}
