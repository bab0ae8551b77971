/*
 * Binds the comments screen. `bind` looks up the social bar, the write button, the comment list,
 * the input box, the header and the empty-state text in one constructor call, each through
 * `required`, which throws when an id is absent. The header is itself a nested binding, built by
 * `GroupHeaderBinding.bind` over the view with id `title`. `inflate` creates the tree and
 * delegates to `bind`.
 */
package bindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.quaranix.messenger.android.databinding.GroupHeaderBinding;
import com.quaranix.messenger.android.views.SocialComponents2;
import com.quaranix.winside.engage.android.R;

import comments.CommentInputBox;

/** View binding of res/layout/fragment_comments.xml. */
public final class FragmentCommentsBinding implements ViewBinding {

    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final SocialComponents2 socialComponents;

    @NonNull
    public final TextView writeCommentButton;

    @NonNull
    public final RecyclerView commentsList;

    @NonNull
    public final CommentInputBox inputBox;

    /** The header above the comments (its title; hidden until shown). */
    @NonNull
    public final GroupHeaderBinding commentsHeader;

    @NonNull
    public final TextView commentsEmptyState;

    private FragmentCommentsBinding(@NonNull LinearLayout rootView, @NonNull SocialComponents2 socialComponents,
            @NonNull TextView writeCommentButton, @NonNull RecyclerView commentsList, @NonNull CommentInputBox inputBox,
            @NonNull GroupHeaderBinding commentsHeader, @NonNull TextView commentsEmptyState) {
        this.rootView = rootView;
        this.socialComponents = socialComponents;
        this.writeCommentButton = writeCommentButton;
        this.commentsList = commentsList;
        this.inputBox = inputBox;
        this.commentsHeader = commentsHeader;
        this.commentsEmptyState = commentsEmptyState;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentCommentsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // The layout is inflated unattached so that the parent only supplies layout params. A true
        // attachToParent then adds it by hand, which needs a non-null parent.
        View root = inflater.inflate(R.layout.fragment_comments, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentCommentsBinding bind(@NonNull View rootView) {
        // Arguments are evaluated left to right, so the first missing id in that order is the one
        // reported. Each `required` call takes its type parameter from the constructor parameter
        // it fills. A view of the wrong class therefore fails here with ClassCastException, not
        // inside `required`.
        return new FragmentCommentsBinding((LinearLayout) rootView,
                required(rootView, R.id.socialComponents), required(rootView, R.id.writeCommentButton),
                required(rootView, R.id.commentsList), required(rootView, R.id.inputBox),
                GroupHeaderBinding.bind(required(rootView, R.id.title)), required(rootView, R.id.commentsEmptyState));
    }

    @SuppressWarnings("unchecked")
    private static <T extends View> T required(View rootView, int id) {
        View view = rootView.findViewById(id);
        if (view == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        // Because of erasure this cast checks nothing at runtime; the type is enforced where the
        // caller assigns the result.
        return (T) view;
    }
}
