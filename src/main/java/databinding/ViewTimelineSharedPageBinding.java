/*
 * Binds a shared page shown in the timeline: a header view, the share text, a nested unread badge,
 * and the page's title, date, visibility and count texts, an avatar image with a fallback text,
 * and a plain view used as a click target. The binding is made through the inflate overloads or
 * through bind, and the private constructor looks each view up once.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.quaranix.winside.engage.android.R;

/** View binding of res/layout/view_timeline_shared_page.xml. */
public final class ViewTimelineSharedPageBinding implements ViewBinding {

    @NonNull
    private final View rootView;
    @NonNull
    public final app.timeline.TimelineItemHeaderView reactionsView;
    @NonNull
    public final android.widget.TextView shareText;
    @NonNull
    public final databinding.ViewUnreadBadgeBinding unreadContainer;
    @NonNull
    public final android.widget.TextView titleView;
    @NonNull
    public final android.widget.TextView dateView;
    @NonNull
    public final android.widget.TextView visibilityIcon;
    @NonNull
    public final android.widget.TextView countView;
    @NonNull
    public final android.widget.ImageView avatarView;
    @NonNull
    public final android.widget.TextView avatarFallback;
    @NonNull
    public final android.view.View clickTarget;

    private ViewTimelineSharedPageBinding(@NonNull View rootView) {
        this.rootView = rootView;
        // Despite its name, reactionsView is held as a TimelineItemHeaderView, the same type other
        // bindings use for their item headers.
        this.reactionsView = rootView.findViewById(R.id.reactionsView);
        this.shareText = rootView.findViewById(R.id.shareText);
        // The badge's inner view is looked up by ViewUnreadBadgeBinding inside the unreadContainer
        // child alone.
        this.unreadContainer = databinding.ViewUnreadBadgeBinding.bind(rootView.findViewById(R.id.unreadContainer));
        this.titleView = rootView.findViewById(R.id.titleView);
        this.dateView = rootView.findViewById(R.id.dateView);
        // visibilityIcon is a TextView, so whatever it shows is set as text on it.
        this.visibilityIcon = rootView.findViewById(R.id.visibilityIcon);
        this.countView = rootView.findViewById(R.id.countView);
        // avatarView and avatarFallback are both bound, and which one is visible is left to the
        // caller.
        this.avatarView = rootView.findViewById(R.id.avatarView);
        this.avatarFallback = rootView.findViewById(R.id.avatarFallback);
        // clickTarget is a plain View; listeners go on it rather than on the root.
        this.clickTarget = rootView.findViewById(R.id.clickTarget);
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static ViewTimelineSharedPageBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, the root gets no layout params from its XML layout attributes.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ViewTimelineSharedPageBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflates with the parent for layout params only; adding the root to it is done by hand
        // below, when asked.
        View root = inflater.inflate(R.layout.view_timeline_shared_page, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ViewTimelineSharedPageBinding bind(@NonNull View view) {
        return new ViewTimelineSharedPageBinding(view);
    }
}
