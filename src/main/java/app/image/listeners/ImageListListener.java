/*
 * Declares a single callback that takes a current index and the list of images that index refers
 * to.
 */
package app.image.listeners;

import java.util.List;

public interface ImageListListener {
    void onImagesUpdated(int currentIndex, List<? extends Object> images);
}
