/*
 * Binds the shared post's action row: the row container plus bookmark and reshare image views. All
 * three are found by id once, in the private constructor. inflate creates the view tree from its
 * layout and passes it through bind to that constructor.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.quaranix.winside.engage.android.R;

/** View binding of res/layout/view_shared_post_actions.xml. */
public final class ViewSharedPostActionsBinding implements ViewBinding {

    @NonNull
    private final View rootView;
    @NonNull
    public final android.widget.LinearLayout actionsRow;
    @NonNull
    public final android.widget.ImageView bookmark;
    @NonNull
    public final android.widget.ImageView reshare;

    private ViewSharedPostActionsBinding(@NonNull View rootView) {
        this.rootView = rootView;
        // The bookmark and reshare views are searched from the root, not from actionsRow, so they
        // are found wherever they sit in the tree.
        this.actionsRow = rootView.findViewById(R.id.actionsRow);
        this.bookmark = rootView.findViewById(R.id.bookmark);
        this.reshare = rootView.findViewById(R.id.reshare);
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static ViewSharedPostActionsBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ViewSharedPostActionsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.view_shared_post_actions, parent, false);
        // Inflation never attaches the view, so it is added here exactly once, and only with a
        // non-null parent.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ViewSharedPostActionsBinding bind(@NonNull View view) {
        return new ViewSharedPostActionsBinding(view);
    }
}
