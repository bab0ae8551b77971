/*
 * Binds the timeline likes bar, a layout whose one exposed child is a LinearLayout container. It
 * is built either by inflating the layout through the inflate overloads or by wrapping an inflated
 * view with bind. Both routes reach the private constructor, which finds the container once by id.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.quaranix.winside.engage.android.R;

/** View binding of res/layout/view_timeline_likes_bar.xml. */
public final class ViewTimelineLikesBarBinding implements ViewBinding {

    @NonNull
    private final View rootView;
    @NonNull
    public final android.widget.LinearLayout container;

    private ViewTimelineLikesBarBinding(@NonNull View rootView) {
        this.rootView = rootView;
        // The container is a LinearLayout, so the views put in it are laid out in a single row or
        // column, as its orientation sets.
        this.container = rootView.findViewById(R.id.container);
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static ViewTimelineLikesBarBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, the root gets no layout params from its XML layout attributes.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ViewTimelineLikesBarBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent only supplies layout params here; the view is added to it by hand below, when
        // attachToParent is true.
        View root = inflater.inflate(R.layout.view_timeline_likes_bar, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ViewTimelineLikesBarBinding bind(@NonNull View view) {
        return new ViewTimelineLikesBarBinding(view);
    }
}
