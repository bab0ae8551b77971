/*
 * Binds the shared-post preview layout, whose only exposed child is a nested preview area reached
 * through that area's own binding. Callers either inflate the layout with one of the two inflate
 * overloads or wrap a view they already inflated with bind. Both paths end in the private
 * constructor, which looks the nested view up once, so later access is a plain field read.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.quaranix.winside.engage.android.R;

/** View binding of res/layout/view_shared_post_preview.xml. */
public final class ViewSharedPostPreviewBinding implements ViewBinding {

    @NonNull
    private final View rootView;
    @NonNull
    public final databinding.ViewTimelinePreviewAreaBinding previewArea;

    private ViewSharedPostPreviewBinding(@NonNull View rootView) {
        this.rootView = rootView;
        // Goes through the nested binding's bind, so the preview list is searched for only inside
        // the child with id previewArea, not across the whole layout.
        this.previewArea = databinding.ViewTimelinePreviewAreaBinding.bind(rootView.findViewById(R.id.previewArea));
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static ViewSharedPostPreviewBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, the inflated root gets no layout params from its XML layout attributes.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ViewSharedPostPreviewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating with attachToParent false still lets a non-null parent supply the root's
        // layout params; the view is added to the parent by hand below, and only when asked.
        View root = inflater.inflate(R.layout.view_shared_post_preview, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ViewSharedPostPreviewBinding bind(@NonNull View view) {
        return new ViewSharedPostPreviewBinding(view);
    }
}
