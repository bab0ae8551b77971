/*
 * Gives typed access to a saved post's row: a shared header, a card and a content container, and
 * the post's body and action bar. bind wraps a root view, and the constructor resolves each child
 * once by id. Three children, sharedHeader, body and actions, are wrapped in their own bindings,
 * so the post's message text, for example, is reached as body.message.
 */
package mc;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.quaranix.winside.engage.android.R;

/** View binding of res/layout/view_bookmark_common.xml: a saved post's row. */
public final class ViewBookmarkCommonBinding implements ViewBinding {

    @NonNull
    private final View rootView;
    @NonNull
    public final mc.ViewBookmarkSharedHeaderBinding sharedHeader;
    @NonNull
    public final com.google.android.material.internal.FlowLayout card;
    @NonNull
    public final android.widget.LinearLayout content;
    @NonNull
    public final mc.ViewBookmarkBodyBinding body;
    @NonNull
    public final mc.ViewBookmarkActionsBinding actions;

    private ViewBookmarkCommonBinding(@NonNull View rootView) {
        this.rootView = rootView;
        this.sharedHeader = mc.ViewBookmarkSharedHeaderBinding.bind(rootView.findViewById(R.id.sharedHeader));
        this.card = rootView.findViewById(R.id.card);
        this.content = rootView.findViewById(R.id.content);
        // ViewBookmarkBodyBinding.bind looks up header, message, readMore, imageGallery and
        // attachmentList inside the body view only, not across the whole row.
        this.body = mc.ViewBookmarkBodyBinding.bind(rootView.findViewById(R.id.body));
        this.actions = mc.ViewBookmarkActionsBinding.bind(rootView.findViewById(R.id.actions));
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static ViewBookmarkCommonBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The row is attached only through the addView below, after inflation with attachToRoot
        // false.
        View root = inflater.inflate(R.layout.view_bookmark_common, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ViewBookmarkCommonBinding bind(@NonNull View view) {
        return new ViewBookmarkCommonBinding(view);
    }
}
