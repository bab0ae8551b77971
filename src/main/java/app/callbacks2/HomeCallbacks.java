package app.callbacks2;

/**
 * Receives changes to the home screen's visibility and title.
 */
public interface HomeCallbacks {
    void onVisibilityChanged(boolean isVisible);
    void onTitleChanged(String title);
}
