/*
 * Binds an action post's footer, whose one bound child is the actions LinearLayout. The
 * constructor looks it up by id with no null check. bind wraps a given view, while inflate first
 * creates one from the layout and attaches it to the parent only when asked.
 */
package mc;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.quaranix.winside.engage.android.R;

/** View binding of res/layout/view_bookmark_action_footer.xml: an action post's footer. */
public final class ViewBookmarkActionFooterBinding implements ViewBinding {

    @NonNull
    private final View rootView;
    @NonNull
    public final android.widget.LinearLayout actions;

    private ViewBookmarkActionFooterBinding(@NonNull View rootView) {
        this.rootView = rootView;
        // The assignment casts findViewById's result to LinearLayout, so a view of another type
        // under this id throws ClassCastException here.
        this.actions = rootView.findViewById(R.id.actions);
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static ViewBookmarkActionFooterBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.view_bookmark_action_footer, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ViewBookmarkActionFooterBinding bind(@NonNull View view) {
        return new ViewBookmarkActionFooterBinding(view);
    }
}
