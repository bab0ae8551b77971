/*
 * Binds one timeline item row through the data binding base class. The row is made of six nested
 * bindings: header, content, actions footer, likes bar, preview area and footer bar. The private
 * constructor registers the root with the base, tags it, and then binds each child from its id in
 * turn; inflate and bind both end there. The overrides accept no variables and watch no fields, so
 * the binding only wires views together.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.quaranix.winside.engage.android.R;

/** Data binding of res/layout/item_timeline.xml; the layout binds no variables. */
public final class TimelineItemBinding extends androidx.databinding.ViewDataBinding {

    @NonNull
    public final databinding.ViewTimelineRowHeaderBinding header;
    @NonNull
    public final databinding.ViewTimelineRowContentBinding content;
    @NonNull
    public final databinding.ViewTimelineRowActionsBinding footer;
    @NonNull
    public final databinding.ViewTimelineLikesBarBinding likesBar;
    @NonNull
    public final databinding.ViewTimelinePreviewAreaBinding previewArea;
    @NonNull
    public final databinding.ViewTimelineItemFooterBinding footerBar;

    private TimelineItemBinding(@NonNull View rootView) {
        // Uses null as the component and 0 as the count of observed fields, matching an
        // onFieldChange that always returns false.
        super((Object) null, rootView, 0);
        setRootTag(rootView);
        // Children are bound in declaration order. Each nested bind receives whatever findViewById
        // returned for its id, and a throw from any of them aborts construction of the whole row
        // binding.
        this.header = databinding.ViewTimelineRowHeaderBinding.bind(rootView.findViewById(R.id.header));
        this.content = databinding.ViewTimelineRowContentBinding.bind(rootView.findViewById(R.id.content));
        // The footer field holds the row actions binding. footerBar, below, holds the separate
        // item footer binding bound from another id.
        this.footer = databinding.ViewTimelineRowActionsBinding.bind(rootView.findViewById(R.id.footer));
        this.likesBar = databinding.ViewTimelineLikesBarBinding.bind(rootView.findViewById(R.id.likesBar));
        this.previewArea = databinding.ViewTimelinePreviewAreaBinding.bind(rootView.findViewById(R.id.previewArea));
        this.footerBar = databinding.ViewTimelineItemFooterBinding.bind(rootView.findViewById(R.id.footerBar));
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Rejects every variable id by returning false.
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
        // Always false, since with no bound variables there is never pending work to flush.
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
        View root = inflater.inflate(R.layout.item_timeline, parent, false);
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
