/*
 * Gives typed access to the header of a shared item in a bookmark row, which has one child,
 * container. The blog, common, event, page and wiki row bindings call bind with the view under
 * their sharedHeader id, so container is searched for only inside that view.
 */
package mc;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.quaranix.winside.engage.android.R;

/** View binding of res/layout/view_bookmark_shared_header.xml: the header of a shared item in a saved bookmark's row. */
public final class ViewBookmarkSharedHeaderBinding implements ViewBinding {

    @NonNull
    private final View rootView;
    @NonNull
    public final android.widget.LinearLayout container;

    private ViewBookmarkSharedHeaderBinding(@NonNull View rootView) {
        this.rootView = rootView;
        this.container = rootView.findViewById(R.id.container);
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static ViewBookmarkSharedHeaderBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // parent only lends layout params here. The header is attached by addView, and only when
        // attachToParent is true.
        View root = inflater.inflate(R.layout.view_bookmark_shared_header, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ViewBookmarkSharedHeaderBinding bind(@NonNull View view) {
        return new ViewBookmarkSharedHeaderBinding(view);
    }
}
