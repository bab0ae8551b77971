/*
 * Binds the divider widget layout. `inflate` builds the tree and passes it to `bind`, which finds
 * the required label text view, throws if it is absent, and keeps it next to the LinearLayout root
 * for the widget code to set.
 */
package bindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.quaranix.winside.engage.android.R;

/** View binding of res/layout/divider_widget.xml. */
public final class DividerWidgetBinding implements ViewBinding {

    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView label;

    private DividerWidgetBinding(@NonNull LinearLayout rootView, @NonNull TextView label) {
        this.rootView = rootView;
        this.label = label;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DividerWidgetBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // The layout is inflated unattached so that the parent only supplies layout params. A true
        // attachToParent then adds it by hand, which needs a non-null parent.
        View root = inflater.inflate(R.layout.divider_widget, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DividerWidgetBinding bind(@NonNull View rootView) {
        TextView label = rootView.findViewById(R.id.label);
        if (label == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + rootView.getResources().getResourceName(R.id.label));
        }
        // The root must be a LinearLayout, or this cast throws ClassCastException.
        return new DividerWidgetBinding((LinearLayout) rootView, label);
    }
}
