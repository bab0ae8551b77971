/*
 * Binds the timeline preview area, whose one exposed child is a RecyclerView of previews. The
 * layout is either inflated here through the inflate overloads or already inflated and wrapped
 * with bind. Either way the constructor finds the list once by id.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.quaranix.winside.engage.android.R;

/** View binding of res/layout/view_timeline_preview_area.xml. */
public final class ViewTimelinePreviewAreaBinding implements ViewBinding {

    @NonNull
    private final View rootView;
    @NonNull
    public final androidx.recyclerview.widget.RecyclerView previewList;

    private ViewTimelinePreviewAreaBinding(@NonNull View rootView) {
        this.rootView = rootView;
        // The list has no adapter or layout manager set here; it shows nothing until a caller
        // gives it both.
        this.previewList = rootView.findViewById(R.id.previewList);
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static ViewTimelinePreviewAreaBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, the root gets no layout params from its XML layout attributes.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ViewTimelinePreviewAreaBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent, if given, only supplies layout params at inflation; it is attached by hand
        // below when attachToParent is true.
        View root = inflater.inflate(R.layout.view_timeline_preview_area, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ViewTimelinePreviewAreaBinding bind(@NonNull View view) {
        return new ViewTimelinePreviewAreaBinding(view);
    }
}
