/*
 * Binds the video widget layout. `inflate` builds the tree, and the constructor looks up the
 * thumbnail, file name, file size and divider views by id on the LinearLayout root. Only `inflate`
 * creates a binding, so a view tree built elsewhere cannot be wrapped.
 */
package bindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.quaranix.winside.engage.android.R;

/** View binding of res/layout/video_widget.xml. */
public final class VideoWidgetBinding implements ViewBinding {

    @NonNull private final LinearLayout rootView;
    @NonNull public final ImageView videoThumbnail;
    @NonNull public final TextView filename;
    @NonNull public final TextView fileSize;
    @NonNull public final View divider;

    private VideoWidgetBinding(@NonNull LinearLayout rootView) {
        this.rootView = rootView;
        videoThumbnail = rootView.findViewById(R.id.videoThumbnail);
        filename = rootView.findViewById(R.id.filename);
        fileSize = rootView.findViewById(R.id.fileSize);
        divider = rootView.findViewById(R.id.divider);
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static VideoWidgetBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The layout is inflated unattached so that the parent only supplies layout params. A true
        // attachToParent then adds it by hand, which needs a non-null parent.
        View root = inflater.inflate(R.layout.video_widget, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        // The layout's root must be a LinearLayout, or this cast throws ClassCastException.
        return new VideoWidgetBinding((LinearLayout) root);
    }
}
