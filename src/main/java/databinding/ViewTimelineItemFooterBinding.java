/*
 * Binds the timeline item footer: an avatar image, subscribe, bookmark and share image buttons,
 * and a like-count text. It is built either by inflating the layout with one of the two inflate
 * overloads or by wrapping an inflated view with bind. Both end in the constructor, which finds
 * every view once by id under the root.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.quaranix.winside.engage.android.R;

/** View binding of res/layout/view_timeline_item_footer.xml. */
public final class ViewTimelineItemFooterBinding implements ViewBinding {

    @NonNull
    private final View rootView;
    @NonNull
    public final android.widget.ImageView avatarViewImage;
    @NonNull
    public final android.widget.ImageView subscribeButton;
    @NonNull
    public final android.widget.ImageView bookmarkButton;
    @NonNull
    public final android.widget.TextView likeCount;
    @NonNull
    public final android.widget.ImageView shareItem;

    private ViewTimelineItemFooterBinding(@NonNull View rootView) {
        this.rootView = rootView;
        // This is the one snake_case id in the footer, avatar_view_image; the lookup must use the
        // id exactly as the layout spells it.
        this.avatarViewImage = rootView.findViewById(R.id.avatar_view_image);
        this.subscribeButton = rootView.findViewById(R.id.subscribeButton);
        this.bookmarkButton = rootView.findViewById(R.id.bookmarkButton);
        // likeCount is a TextView, so the count is shown as text set on it, not drawn by an image.
        this.likeCount = rootView.findViewById(R.id.likeCount);
        this.shareItem = rootView.findViewById(R.id.shareItem);
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static ViewTimelineItemFooterBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, the root gets no layout params from its XML layout attributes.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ViewTimelineItemFooterBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing parent with attachToParent false lets the parent build the root's layout params
        // without attaching it; attaching, when requested, is done next.
        View root = inflater.inflate(R.layout.view_timeline_item_footer, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ViewTimelineItemFooterBinding bind(@NonNull View view) {
        return new ViewTimelineItemFooterBinding(view);
    }
}
