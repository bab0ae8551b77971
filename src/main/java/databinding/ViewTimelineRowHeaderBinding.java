/*
 * Binds a timeline row's header: a LinearLayout container and a pinned icon. Callers inflate the
 * layout with one of the two inflate overloads or wrap an inflated view with bind. Both paths end
 * in the constructor, which finds each view once by id.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.quaranix.winside.engage.android.R;

/** View binding of res/layout/view_timeline_row_header.xml. */
public final class ViewTimelineRowHeaderBinding implements ViewBinding {

    @NonNull
    private final View rootView;
    @NonNull
    public final android.widget.LinearLayout headerContainer;
    @NonNull
    public final android.widget.ImageView pinnedIcon;

    private ViewTimelineRowHeaderBinding(@NonNull View rootView) {
        this.rootView = rootView;
        // pinnedIcon is looked up from the root, not through headerContainer, so it resolves
        // whether or not it sits inside the container.
        this.headerContainer = rootView.findViewById(R.id.headerContainer);
        this.pinnedIcon = rootView.findViewById(R.id.pinnedIcon);
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static ViewTimelineRowHeaderBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, the root gets no layout params from its XML layout attributes.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ViewTimelineRowHeaderBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent, if any, only supplies layout params during inflation; attaching is done by
        // hand next, when attachToParent is true.
        View root = inflater.inflate(R.layout.view_timeline_row_header, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ViewTimelineRowHeaderBinding bind(@NonNull View view) {
        return new ViewTimelineRowHeaderBinding(view);
    }
}
