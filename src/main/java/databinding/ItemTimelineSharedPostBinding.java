/*
 * Wraps an inflated timeline item for a shared post and exposes four nested bindings: the post
 * content, the shared post's preview inside that content, the action row and the footer bar.
 * inflate passes the new root to bind, which runs the private constructor to look up each part
 * once. With no layout variables, the data-binding overrides accept nothing, report nothing
 * pending and bind nothing, so callers fill the views through the nested bindings.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.quaranix.winside.engage.android.R;

/** Data binding of res/layout/item_timeline_shared_post.xml; the layout binds no variables. */
public final class ItemTimelineSharedPostBinding extends androidx.databinding.ViewDataBinding {

    @NonNull
    public final databinding.ViewSharedPostContentBinding content;
    @NonNull
    public final databinding.ViewSharedPostPreviewBinding sharedPost;
    @NonNull
    public final databinding.ViewSharedPostActionsBinding actions;
    @NonNull
    public final databinding.ViewTimelineItemFooterBinding footerBar;

    private ItemTimelineSharedPostBinding(@NonNull View rootView) {
        // A null binding component and zero local fields leave the base class with no observables
        // to track; setRootTag then tags the root with this binding.
        super((Object) null, rootView, 0);
        setRootTag(rootView);
        // content has to be assigned before the next statement, which reaches the preview's root
        // through content.post.
        this.content = databinding.ViewSharedPostContentBinding.bind(rootView.findViewById(R.id.content));
        // The shared post's preview area is the one in the post's body.
        this.sharedPost = databinding.ViewSharedPostPreviewBinding.bind(content.post.getRoot());
        this.actions = databinding.ViewSharedPostActionsBinding.bind(rootView.findViewById(R.id.actions));
        this.footerBar = databinding.ViewTimelineItemFooterBinding.bind(rootView.findViewById(R.id.footerBar));
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public void invalidateAll() {
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        return false;
    }

    /** The layout binds no variables. */
    @Override
    protected void executeBindings() {
    }

    @NonNull
    public static ItemTimelineSharedPostBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemTimelineSharedPostBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.item_timeline_shared_post, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemTimelineSharedPostBinding bind(@NonNull View view) {
        return new ItemTimelineSharedPostBinding(view);
    }
}
