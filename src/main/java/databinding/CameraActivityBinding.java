/*
 * Binds the camera screen: a CameraX preview view, photo and video mode labels, and shutter,
 * switch camera and gallery buttons, all under a FrameLayout root. bind looks the six views up in
 * a fixed order and throws at the first one missing, naming its resource, so a binding that is
 * built has all six.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.camera.view.PreviewView;
import androidx.viewbinding.ViewBinding;

import com.quaranix.winside.engage.android.R;

/** View binding of res/layout/camera_activity.xml. */
public final class CameraActivityBinding implements ViewBinding {

    /**
     * Root returned by getRoot; every bound view sits inside it.
     */
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final PreviewView cameraViewfinder;

    @NonNull
    public final TextView photoModeLabel;

    @NonNull
    public final TextView videoModeLabel;

    @NonNull
    public final ImageButton shutterButton;

    @NonNull
    public final ImageButton switchCameraButton;

    @NonNull
    public final ImageButton galleryButton;

    /**
     * Private, so instances come only from bind, after all six lookups have succeeded.
     */
    private CameraActivityBinding(@NonNull FrameLayout rootView, @NonNull PreviewView cameraViewfinder, @NonNull TextView photoModeLabel,
            @NonNull TextView videoModeLabel, @NonNull ImageButton shutterButton, @NonNull ImageButton switchCameraButton,
            @NonNull ImageButton galleryButton) {
        this.rootView = rootView;
        this.cameraViewfinder = cameraViewfinder;
        this.photoModeLabel = photoModeLabel;
        this.videoModeLabel = videoModeLabel;
        this.shutterButton = shutterButton;
        this.switchCameraButton = switchCameraButton;
        this.galleryButton = galleryButton;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static CameraActivityBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent and never attaches, so the caller adds the root itself. Without
        // a parent, the root's layout parameters from the file are not applied.
        return bind(inflater.inflate(R.layout.camera_activity, null, false));
    }

    @NonNull
    public static CameraActivityBinding bind(@NonNull View rootView) {
        // id tracks the ID looked up last, for the exception below. For example, with the shutter
        // button missing, id is R.id.shutterButton, and neither later button is looked up.
        int id = R.id.cameraViewfinder;
        PreviewView cameraViewfinder = rootView.findViewById(id);
        if (cameraViewfinder != null) {
            id = R.id.photoModeLabel;
            TextView photoModeLabel = rootView.findViewById(id);
            if (photoModeLabel != null) {
                id = R.id.videoModeLabel;
                TextView videoModeLabel = rootView.findViewById(id);
                if (videoModeLabel != null) {
                    id = R.id.shutterButton;
                    ImageButton shutterButton = rootView.findViewById(id);
                    if (shutterButton != null) {
                        id = R.id.switchCameraButton;
                        ImageButton switchCameraButton = rootView.findViewById(id);
                        if (switchCameraButton != null) {
                            id = R.id.galleryButton;
                            ImageButton galleryButton = rootView.findViewById(id);
                            if (galleryButton != null) {
                                // Reached only when all six lookups returned views; the root must
                                // be a FrameLayout or the cast throws.
                                return new CameraActivityBinding((FrameLayout) rootView, cameraViewfinder, photoModeLabel,
                                        videoModeLabel, shutterButton, switchCameraButton, galleryButton);
                            }
                        }
                    }
                }
            }
        }
        // Every failed lookup falls through to here.
        throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
    }
}
