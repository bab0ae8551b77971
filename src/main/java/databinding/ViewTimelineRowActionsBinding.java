/*
 * Binds a timeline row's action bar: a LinearLayout holding like, comment and share buttons, plus
 * a locked label. The binding comes from one of the inflate overloads or from bind on an inflated
 * view. Both go through the private constructor, which finds all five views once by id.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.quaranix.winside.engage.android.R;

/** View binding of res/layout/view_timeline_row_actions.xml. */
public final class ViewTimelineRowActionsBinding implements ViewBinding {

    @NonNull
    private final View rootView;
    @NonNull
    public final android.widget.LinearLayout actionsBar;
    @NonNull
    public final android.widget.Button likeButton;
    @NonNull
    public final android.widget.Button commentButton;
    @NonNull
    public final android.widget.Button shareButton;
    @NonNull
    public final android.widget.TextView lockedLabel;

    private ViewTimelineRowActionsBinding(@NonNull View rootView) {
        this.rootView = rootView;
        // actionsBar and lockedLabel are separate views, so showing one and hiding the other is
        // the caller's job; the binding sets no visibility.
        this.actionsBar = rootView.findViewById(R.id.actionsBar);
        // The three actions are Buttons, not image views, so each one carries its own text.
        this.likeButton = rootView.findViewById(R.id.likeButton);
        this.commentButton = rootView.findViewById(R.id.commentButton);
        this.shareButton = rootView.findViewById(R.id.shareButton);
        this.lockedLabel = rootView.findViewById(R.id.lockedLabel);
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static ViewTimelineRowActionsBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, the root gets no layout params from its XML layout attributes.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ViewTimelineRowActionsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflates against the parent for layout params only; the root joins the parent just
        // below, and only when attachToParent is true.
        View root = inflater.inflate(R.layout.view_timeline_row_actions, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ViewTimelineRowActionsBinding bind(@NonNull View view) {
        return new ViewTimelineRowActionsBinding(view);
    }
}
