/*
 * Binds the button widget layout. bind finds buttonText under the given root and casts that root
 * to FrameLayout. inflate inflates the layout detached, adds it to the parent when asked, and then
 * binds it.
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

/** View binding of res/layout/button_widget.xml. */
public final class ButtonWidgetBinding implements ViewBinding {

    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final TextView buttonText;

    private ButtonWidgetBinding(@NonNull FrameLayout rootView, @NonNull TextView buttonText) {
        this.rootView = rootView;
        this.buttonText = buttonText;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ButtonWidgetBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Inflating with attach set to false keeps root as the layout's own view; when
        // attachToParent is true, parent must not be null.
        View root = inflater.inflate(R.layout.button_widget, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ButtonWidgetBinding bind(@NonNull View rootView) {
        TextView buttonText = rootView.findViewById(R.id.buttonText);
        // A layout without the buttonText id fails here, naming the id's resource, rather than
        // leaving a null field to fail later.
        if (buttonText == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + rootView.getResources().getResourceName(R.id.buttonText));
        }
        // A root that is not a FrameLayout throws ClassCastException here.
        return new ButtonWidgetBinding((FrameLayout) rootView, buttonText);
    }
}
