/*
 * Gives typed access to one image upload row: the preview image, the cancel button and the
 * progress bar inside its container. inflate builds the row and passes its root to bind. bind
 * checks each required view in order and throws on the first one that is missing, naming it.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.quaranix.winside.engage.android.R;

/** View binding of res/layout/image_upload_item.xml. */
public final class ImageUploadItemBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;
    @NonNull
    public final ImageView image;
    @NonNull
    public final ImageView cancelButton;
    @NonNull
    public final FrameLayout imageUploadProgressBarContainer;
    @NonNull
    public final ProgressBar imageUploadProgressBar;

    private ImageUploadItemBinding(@NonNull FrameLayout rootView, @NonNull ImageView image, @NonNull ImageView cancelButton,
            @NonNull FrameLayout imageUploadProgressBarContainer, @NonNull ProgressBar imageUploadProgressBar) {
        this.rootView = rootView;
        this.image = image;
        this.cancelButton = cancelButton;
        this.imageUploadProgressBarContainer = imageUploadProgressBarContainer;
        this.imageUploadProgressBar = imageUploadProgressBar;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ImageUploadItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated detached and added afterwards so bind gets the row's own root. parent must be
        // non-null when attachToParent is true.
        View root = inflater.inflate(R.layout.image_upload_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ImageUploadItemBinding bind(@NonNull View rootView) {
        // id tracks the lookup in progress. If image and cancelButton are found but the container
        // is not, id stays at R.id.imageUploadProgressBarContainer and the message names it.
        int id = R.id.image;
        ImageView image = rootView.findViewById(id);
        if (image != null) {
            id = R.id.cancelButton;
            ImageView cancelButton = rootView.findViewById(id);
            if (cancelButton != null) {
                id = R.id.imageUploadProgressBarContainer;
                FrameLayout container = rootView.findViewById(id);
                if (container != null) {
                    id = R.id.imageUploadProgressBar;
                    ProgressBar progressBar = rootView.findViewById(id);
                    if (progressBar != null) {
                        // Only reached once all four lookups succeed. The root is cast to
                        // FrameLayout.
                        return new ImageUploadItemBinding((FrameLayout) rootView, image, cancelButton, container, progressBar);
                    }
                }
            }
        }
        // getResourceName converts the id left in id into its full resource name for the message.
        throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
    }
}
