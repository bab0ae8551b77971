/*
 * Binds a layout whose root view is itself the attachment preview widget, so the binding has no
 * children to find. bind only casts the given view. getRoot returns that same object, typed as the
 * widget.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.quaranix.winside.engage.android.R;

/** View binding of res/layout/timeline_detail_attachment_preview.xml: the row is the view itself. */
public final class TimelineDetailAttachmentPreviewBinding implements ViewBinding {
    @NonNull
    public final com.quaranix.messenger.android.views.AttachmentDocs timelineDetailAttachmentPreview;

    private TimelineDetailAttachmentPreviewBinding(@NonNull com.quaranix.messenger.android.views.AttachmentDocs timelineDetailAttachmentPreview) {
        this.timelineDetailAttachmentPreview = timelineDetailAttachmentPreview;
    }

    @Override
    @NonNull
    public com.quaranix.messenger.android.views.AttachmentDocs getRoot() {
        return timelineDetailAttachmentPreview;
    }

    @NonNull
    public static TimelineDetailAttachmentPreviewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.timeline_detail_attachment_preview, parent, false);
        // Setting attachToParent to true requires a non-null parent, since parent is dereferenced
        // here.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static TimelineDetailAttachmentPreviewBinding bind(@NonNull View rootView) {
        // The cast throws ClassCastException when given a view of another class, such as a
        // container wrapped around the widget instead of the widget itself.
        return new TimelineDetailAttachmentPreviewBinding((com.quaranix.messenger.android.views.AttachmentDocs) rootView);
    }
}
