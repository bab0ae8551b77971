/*
 * Binds the attachment preview layout under a FrameLayout root. bind requires the preview image
 * and throws, naming its ID, if it is absent. The constructor then exposes that image under a
 * second name and looks up the progress view.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.quaranix.winside.engage.android.R;

/** View binding of res/layout/attachment_with_preview.xml. */
public final class AttachmentWithPreviewBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;
    @NonNull
    public final ImageView previewImage;

    /** The preview image, under the name the preview loader uses. */
    @NonNull
    public final ImageView image;

    /** Shown while the preview loads. */
    @NonNull
    public final android.widget.ProgressBar progress;

    private AttachmentWithPreviewBinding(@NonNull FrameLayout rootView, @NonNull ImageView previewImage) {
        this.rootView = rootView;
        this.previewImage = previewImage;
        // image and previewImage hold the same ImageView, so a drawable set through either one
        // shows in the other.
        this.image = previewImage;
        // Looked up directly here, not among the views that bind checks.
        this.progress = rootView.findViewById(R.id.progress);
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static AttachmentWithPreviewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated detached and added to the parent only when asked, which needs a non-null
        // parent.
        View root = inflater.inflate(R.layout.attachment_with_preview, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static AttachmentWithPreviewBinding bind(@NonNull View rootView) {
        int id = R.id.previewImage;
        ImageView previewImage = rootView.findViewById(id);
        if (previewImage != null) {
            // The root must be a FrameLayout, or the cast throws.
            return new AttachmentWithPreviewBinding((FrameLayout) rootView, previewImage);
        }
        throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
    }
}
