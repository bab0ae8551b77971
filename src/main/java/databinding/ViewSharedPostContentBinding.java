/*
 * Binds the shared post content: a nested mark-as-read header, the sharer's header and text, and a
 * nested body binding for the post being shared. The constructor binds the two nested layouts and
 * looks up the two views. It then exposes each of those four under a second name that points at
 * the same object. Both inflate overloads and bind end in that constructor.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.quaranix.winside.engage.android.R;

/** View binding of res/layout/view_shared_post_content.xml. */
public final class ViewSharedPostContentBinding implements ViewBinding {

    @NonNull
    private final View rootView;
    @NonNull
    public final databinding.ViewMarkAsReadHeaderBinding markAsReadHeader;
    @NonNull
    public final app.timeline.TimelineItemHeaderView sharedHeader;
    @NonNull
    public final android.widget.TextView sharedText;
    @NonNull
    public final databinding.ViewSharedPostBodyBinding post;
    // The same views under the names the shared post's details screen uses
    @NonNull
    public final databinding.ViewSharedPostBodyBinding originalPost;
    @NonNull
    public final app.timeline.TimelineItemHeaderView shareHeader;
    @NonNull
    public final android.widget.TextView shareText;
    @NonNull
    public final databinding.ViewMarkAsReadHeaderBinding unreadIndicator;

    private ViewSharedPostContentBinding(@NonNull View rootView) {
        this.rootView = rootView;
        // Nested bindings are built here, so the child layouts' own lookups run as part of this
        // constructor.
        this.markAsReadHeader = databinding.ViewMarkAsReadHeaderBinding.bind(rootView.findViewById(R.id.markAsReadHeader));
        this.sharedHeader = rootView.findViewById(R.id.sharedHeader);
        this.sharedText = rootView.findViewById(R.id.sharedText);
        // The body binding receives the view found under the post id and looks up its seven
        // children from there.
        this.post = databinding.ViewSharedPostBodyBinding.bind(rootView.findViewById(R.id.post));
        // These aliases must follow the assignments they copy, because the compiler rejects
        // reading a blank final field by its simple name before it is assigned. originalPost and
        // post are one binding object.
        this.originalPost = post;
        this.shareHeader = sharedHeader;
        this.shareText = sharedText;
        // unreadIndicator and markAsReadHeader are one binding, so the button it wraps is the same
        // view under either name.
        this.unreadIndicator = markAsReadHeader;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static ViewSharedPostContentBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ViewSharedPostContentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.view_shared_post_content, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ViewSharedPostContentBinding bind(@NonNull View view) {
        return new ViewSharedPostContentBinding(view);
    }
}
