/*
 * Data binding for the timeline item fragment's layout, which binds no variables. The class
 * exposes the included header through its own binding and answers the data binding hooks with
 * no-ops or fixed results.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.quaranix.winside.engage.android.R;

/** Data binding of res/layout/fragment_timeline_item.xml; the layout binds no variables. */
public final class TimelineItemBinding extends androidx.databinding.ViewDataBinding {

    @NonNull
    public final app.databinding.ViewTimelineItemHeaderBinding incTimelineHeader;

    private TimelineItemBinding(@NonNull View rootView) {
        // null means no DataBindingComponent. 0 is the number of observable local fields, since
        // nothing is observed.
        super((Object) null, rootView, 0);
        // Stores this binding as the root's tag, so the binding can later be retrieved from the
        // view.
        setRootTag(rootView);
        // The included header is found by id and bound through ViewTimelineItemHeaderBinding, so
        // its views are reached as incTimelineHeader fields.
        this.incTimelineHeader = app.databinding.ViewTimelineItemHeaderBinding.bind(rootView.findViewById(R.id.incTimelineHeader));
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // false tells the caller that this layout has no variable with that id.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No fields are observed, so no change ever asks for a rebind.
        return false;
    }

    @Override
    public void invalidateAll() {
        // A rebind is still requested even though executeBindings does nothing.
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
    public static TimelineItemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static TimelineItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_timeline_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static TimelineItemBinding bind(@NonNull View view) {
        return new TimelineItemBinding(view);
    }
}
