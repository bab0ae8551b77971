/*
 * Binds the action bar of a saved bookmark's row: the actionBar LinearLayout, found by id under
 * the root. The private constructor does the lookup with no null check. bind wraps an existing
 * view, and inflate builds one from the layout first.
 */
package mc;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.quaranix.winside.engage.android.R;

/** View binding of res/layout/view_bookmark_actions.xml: the action bar of a saved bookmark's row. */
public final class ViewBookmarkActionsBinding implements ViewBinding {

    @NonNull
    private final View rootView;
    @NonNull
    public final android.widget.LinearLayout actionBar;

    private ViewBookmarkActionsBinding(@NonNull View rootView) {
        this.rootView = rootView;
        // The search covers the root's subtree, including the root itself, so a layout whose root
        // carries this id binds the root.
        this.actionBar = rootView.findViewById(R.id.actionBar);
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static ViewBookmarkActionsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The view is inflated without attaching, so attaching is done by hand. With
        // attachToParent true, the parent must not be null.
        View root = inflater.inflate(R.layout.view_bookmark_actions, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ViewBookmarkActionsBinding bind(@NonNull View view) {
        return new ViewBookmarkActionsBinding(view);
    }
}
