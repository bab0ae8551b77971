/*
 * Binds the timeline "reported" layout: a single label, filled through setReportedText. The
 * binding is made by inflating the layout with the inflate overloads or by wrapping a view with
 * bind. Both end in the constructor, which finds the label once by id.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.quaranix.winside.engage.android.R;

/** View binding of res/layout/view_timeline_reported.xml. */
public final class ViewTimelineReportedBinding implements ViewBinding {

    @NonNull
    private final View rootView;
    @NonNull
    public final android.widget.TextView reportedLabel;

    private ViewTimelineReportedBinding(@NonNull View rootView) {
        this.rootView = rootView;
        this.reportedLabel = rootView.findViewById(R.id.reportedLabel);
    }

    /** Shows [text]'s current value on the label. */
    public void setReportedText(@Nullable androidx.lifecycle.LiveData<String> text) {
        // Reads the LiveData's value once, at call time, and does not observe it, so later changes
        // appear only if this is called again. A null LiveData, or one that holds no value, passes
        // null, which leaves the label empty.
        reportedLabel.setText(text != null ? text.getValue() : null);
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static ViewTimelineReportedBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, the root gets no layout params from its XML layout attributes.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ViewTimelineReportedBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent supplies only layout params here; attaching, when asked, is done by hand
        // below.
        View root = inflater.inflate(R.layout.view_timeline_reported, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ViewTimelineReportedBinding bind(@NonNull View view) {
        return new ViewTimelineReportedBinding(view);
    }
}
