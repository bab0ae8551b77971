/*
 * Binds a saved action post's view as two nested bindings, content and footer, each built from the
 * child view found under its id. bind just calls the private constructor, which does the lookups.
 * inflate creates the tree unattached before binding it.
 */
package mc;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.quaranix.winside.engage.android.R;

/** View binding of res/layout/view_bookmark_action.xml: a saved action post's row. */
public final class ViewBookmarkActionBinding implements ViewBinding {

    @NonNull
    private final View rootView;
    @NonNull
    public final mc.ViewBookmarkActionContentBinding content;
    @NonNull
    public final mc.ViewBookmarkActionFooterBinding footer;

    private ViewBookmarkActionBinding(@NonNull View rootView) {
        this.rootView = rootView;
        // The result of findViewById goes straight to the nested bind, with no null check. Each
        // nested constructor then looks up its own views inside the view it receives.
        this.content = mc.ViewBookmarkActionContentBinding.bind(rootView.findViewById(R.id.content));
        this.footer = mc.ViewBookmarkActionFooterBinding.bind(rootView.findViewById(R.id.footer));
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static ViewBookmarkActionBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The view is attached to the parent only when asked, and that case needs a non-null
        // parent.
        View root = inflater.inflate(R.layout.view_bookmark_action, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ViewBookmarkActionBinding bind(@NonNull View view) {
        return new ViewBookmarkActionBinding(view);
    }
}
