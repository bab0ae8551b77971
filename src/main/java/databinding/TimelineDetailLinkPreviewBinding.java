/*
 * Binds a layout whose root view is itself the link preview widget, so there are no children to
 * look up. bind casts the view, and getRoot hands back that same object, typed as the widget.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.quaranix.winside.engage.android.R;

/** View binding of res/layout/timeline_detail_link_preview.xml: the row is the view itself. */
public final class TimelineDetailLinkPreviewBinding implements ViewBinding {
    @NonNull
    public final com.quaranix.messenger.android.views.LinkPreviewView timelineDetailLinkPreview;

    private TimelineDetailLinkPreviewBinding(@NonNull com.quaranix.messenger.android.views.LinkPreviewView timelineDetailLinkPreview) {
        this.timelineDetailLinkPreview = timelineDetailLinkPreview;
    }

    @Override
    @NonNull
    public com.quaranix.messenger.android.views.LinkPreviewView getRoot() {
        return timelineDetailLinkPreview;
    }

    @NonNull
    public static TimelineDetailLinkPreviewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.timeline_detail_link_preview, parent, false);
        // Setting attachToParent to true needs a non-null parent. Inflation itself never attaches
        // the view.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static TimelineDetailLinkPreviewBinding bind(@NonNull View rootView) {
        // Throws ClassCastException if the root is not the link preview widget class.
        return new TimelineDetailLinkPreviewBinding((com.quaranix.messenger.android.views.LinkPreviewView) rootView);
    }
}
