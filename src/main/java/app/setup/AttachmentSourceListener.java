/*
 * Callbacks for picking an attachment source: camera, document, gallery or a picked Uri.
 */
package app.setup;

import android.net.Uri;

public interface AttachmentSourceListener {
    void onCameraClick();

    void onDocumentClick();

    void onGalleryClick();

    void onUriPicked(Uri uri);
}
