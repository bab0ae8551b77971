/*
 * Wraps an inflated callout widget layout. `inflate` builds the view tree and passes it to `bind`,
 * which looks up the one required text view and keeps it with the frame root, so callers reach the
 * child through a field instead of a lookup.
 */
package bindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.quaranix.winside.engage.android.R;

/** View binding of res/layout/callout_widget.xml. */
public final class CalloutWidgetBinding implements ViewBinding {

    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final TextView text;

    private CalloutWidgetBinding(@NonNull FrameLayout rootView, @NonNull TextView text) {
        this.rootView = rootView;
        this.text = text;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static CalloutWidgetBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // The layout is inflated unattached so that the parent only supplies layout params. It is
        // added by hand below, which needs a non-null parent whenever attachToParent is true.
        View root = inflater.inflate(R.layout.callout_widget, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static CalloutWidgetBinding bind(@NonNull View rootView) {
        TextView text = rootView.findViewById(R.id.text);
        if (text == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + rootView.getResources().getResourceName(R.id.text));
        }
        // The layout's root must be a FrameLayout; any other root type throws ClassCastException
        // at this cast.
        return new CalloutWidgetBinding((FrameLayout) rootView, text);
    }
}
