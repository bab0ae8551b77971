/*
 * Binds the unread badge layout, whose one exposed child is the badge view. The binding comes from
 * the inflate overloads or from bind on an inflated view. Both reach the constructor, which finds
 * the badge once by id. Other bindings, such as the shared page one, wrap this layout through
 * bind.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.quaranix.winside.engage.android.R;

/** View binding of res/layout/view_unread_badge.xml. */
public final class ViewUnreadBadgeBinding implements ViewBinding {

    @NonNull
    private final View rootView;
    @NonNull
    public final android.view.View unreadBadge;

    private ViewUnreadBadgeBinding(@NonNull View rootView) {
        this.rootView = rootView;
        // The badge is a plain View, so it is a mark with no text; callers can only change things
        // such as its visibility or background.
        this.unreadBadge = rootView.findViewById(R.id.unreadBadge);
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static ViewUnreadBadgeBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, the root gets no layout params from its XML layout attributes.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ViewUnreadBadgeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent, if given, only supplies layout params here; attaching is done by hand below.
        View root = inflater.inflate(R.layout.view_unread_badge, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ViewUnreadBadgeBinding bind(@NonNull View view) {
        return new ViewUnreadBadgeBinding(view);
    }
}
