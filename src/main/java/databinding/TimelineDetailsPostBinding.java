/*
 * Binds the timeline post details screen through the data binding base class and exposes two
 * nested bindings: the post content and the pinned banner. The constructor hands the base no
 * component and zero observed fields, tags the root, and then binds both children. The overrides
 * report no variables and no pending work, so the binding only wires views together.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.quaranix.winside.engage.android.R;

/** Data binding of res/layout/fragment_timeline_details_post.xml; the layout binds no variables. */
public final class TimelineDetailsPostBinding extends androidx.databinding.ViewDataBinding {

    @NonNull
    public final databinding.TimelineDetailsPostContentBinding postContent;
    @NonNull
    public final databinding.ViewPinnedBannerBinding pinnedBanner;

    private TimelineDetailsPostBinding(@NonNull View rootView) {
        // Passes null as the binding component and 0 as the count of locally observed fields,
        // which matches onFieldChange never reacting to anything.
        super((Object) null, rootView, 0);
        // Tags the root view with this binding so the data binding library can later look the
        // binding up from that view.
        setRootTag(rootView);
        this.postContent = databinding.TimelineDetailsPostContentBinding.bind(rootView.findViewById(R.id.postContent));
        this.pinnedBanner = databinding.ViewPinnedBannerBinding.bind(rootView.findViewById(R.id.pinnedBanner));
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Returns false for every variable id, telling callers that no variable was accepted.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public void invalidateAll() {
        // Only schedules a rebind. Since executeBindings does nothing, the rebind has no visible
        // effect on the views.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // With no bound variables there is never any pending work.
        return false;
    }

    /** The layout binds no variables. */
    @Override
    protected void executeBindings() {
    }

    @NonNull
    public static TimelineDetailsPostBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static TimelineDetailsPostBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_timeline_details_post, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static TimelineDetailsPostBinding bind(@NonNull View view) {
        return new TimelineDetailsPostBinding(view);
    }
}
