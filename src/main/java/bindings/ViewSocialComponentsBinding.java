/*
 * Binds the social bar of a post: the like, comment, share, bookmark, pin and subscribe controls,
 * their counts and their containers. `inflate` always attaches the new tree to the given parent
 * and then builds the binding. The constructor resolves each view through `required`, so a layout
 * missing any of them fails at once rather than when a control is first used.
 */
package bindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.quaranix.winside.engage.android.R;

/** View binding of res/layout/view_social_components.xml. */
public final class ViewSocialComponentsBinding implements ViewBinding {

    @NonNull
    public final LinearLayout container;
    @NonNull
    public final ImageView likeButton;
    @NonNull
    public final TextView likeText;
    @NonNull
    public final ImageView likesIcon;
    @NonNull
    public final TextView likeCount;
    @NonNull
    public final ImageView commentButton;
    @NonNull
    public final TextView commentCount;
    @NonNull
    public final ImageView shareButton;
    @NonNull
    public final TextView shareCount;
    @NonNull
    public final ImageView shareAsPost;
    @NonNull
    public final ImageView bookmarkPost;
    @NonNull
    public final ImageView pinUnpinPost;
    @NonNull
    public final ImageView subscribeButton;
    @NonNull
    public final LinearLayout likesContainer;
    @NonNull
    public final LinearLayout commentsContainer;

    private ViewSocialComponentsBinding(@NonNull LinearLayout rootView) {
        // The root itself serves as the `container` field, so `getRoot` and `container` are the
        // same view.
        this.container = rootView;
        // The lookups run in declaration order, and the first absent id stops construction with a
        // NullPointerException that names that id.
        this.likeButton = required(rootView, R.id.likeButton);
        this.likeText = required(rootView, R.id.likeText);
        this.likesIcon = required(rootView, R.id.likesIcon);
        this.likeCount = required(rootView, R.id.likeCount);
        this.commentButton = required(rootView, R.id.commentButton);
        this.commentCount = required(rootView, R.id.commentCount);
        this.shareButton = required(rootView, R.id.shareButton);
        this.shareCount = required(rootView, R.id.shareCount);
        this.shareAsPost = required(rootView, R.id.shareAsPost);
        this.bookmarkPost = required(rootView, R.id.bookmarkPost);
        this.pinUnpinPost = required(rootView, R.id.pinUnpinPost);
        this.subscribeButton = required(rootView, R.id.subscribeButton);
        this.likesContainer = required(rootView, R.id.likesContainer);
        this.commentsContainer = required(rootView, R.id.commentsContainer);
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return container;
    }

    /** Inflates the layout into [parent], which it is always attached to. */
    @NonNull
    public static ViewSocialComponentsBinding inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // The view is inflated unattached and added explicitly, so the parent supplies layout
        // params and the binding is built only after the view is in the hierarchy.
        View root = inflater.inflate(R.layout.view_social_components, parent, false);
        parent.addView(root);
        // The layout's root must be a LinearLayout, or this cast throws ClassCastException.
        return new ViewSocialComponentsBinding((LinearLayout) root);
    }

    @SuppressWarnings("unchecked")
    private static <T extends View> T required(View rootView, int id) {
        View view = rootView.findViewById(id);
        if (view == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        // Because of erasure this cast checks nothing at runtime; a view of the wrong class fails
        // with ClassCastException at the assignment in the constructor.
        return (T) view;
    }
}
