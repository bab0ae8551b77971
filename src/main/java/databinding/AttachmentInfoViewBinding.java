/*
 * Binds the attachment info row: a download control with progress, retry, cancel and pause views,
 * plus the file's name and details, under a LinearLayout root. bind finds all seven views in one
 * loop and throws at the first one missing, so a binding that is built has every field set.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.quaranix.winside.engage.android.R;

/** View binding of res/layout/attachment_info_view.xml. */
public final class AttachmentInfoViewBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;
    @NonNull
    public final FrameLayout downloadControl;
    @NonNull
    public final ProgressBar progressBar;
    @NonNull
    public final ImageView retryButton;
    @NonNull
    public final ImageView cancelButton;
    @NonNull
    public final ImageView pauseButton;
    @NonNull
    public final TextView fileName;
    @NonNull
    public final TextView fileInfo;

    private AttachmentInfoViewBinding(@NonNull LinearLayout rootView, @NonNull FrameLayout downloadControl, @NonNull ProgressBar progressBar,
            @NonNull ImageView retryButton, @NonNull ImageView cancelButton, @NonNull ImageView pauseButton,
            @NonNull TextView fileName, @NonNull TextView fileInfo) {
        this.rootView = rootView;
        this.downloadControl = downloadControl;
        this.progressBar = progressBar;
        this.retryButton = retryButton;
        this.cancelButton = cancelButton;
        this.pauseButton = pauseButton;
        this.fileName = fileName;
        this.fileInfo = fileInfo;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static AttachmentInfoViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated detached and added to the parent only when asked; attachToParent set to true
        // needs a non-null parent.
        View root = inflater.inflate(R.layout.attachment_info_view, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static AttachmentInfoViewBinding bind(@NonNull View rootView) {
        // The order of ids fixes each view's index below. For example, R.id.fileName is at index
        // 5, and its view is cast to TextView as views[5], so a change to this order must be
        // matched in the casts and constructor arguments.
        int[] ids = {R.id.downloadControl, R.id.progressBar, R.id.retryButton, R.id.cancelButton, R.id.pauseButton, R.id.fileName, R.id.fileInfo};
        View[] views = new View[ids.length];
        for (int i = 0; i < ids.length; i++) {
            views[i] = rootView.findViewById(ids[i]);
            // Stops at the first null and names that ID; later IDs are not looked up.
            if (views[i] == null) {
                throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(ids[i]));
            }
        }
        // Each cast matches the type expected at the same index. A view of another type at that ID
        // throws ClassCastException here, as does a root that is not a LinearLayout.
        return new AttachmentInfoViewBinding((LinearLayout) rootView, (FrameLayout) views[0], (ProgressBar) views[1], (ImageView) views[2],
                (ImageView) views[3], (ImageView) views[4], (TextView) views[5], (TextView) views[6]);
    }
}
