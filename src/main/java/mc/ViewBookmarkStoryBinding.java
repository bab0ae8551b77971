/*
 * Gives typed access to the views of a saved story's row: the card, the story header, a badge, the
 * seen and unseen indicators and a Compose content view. inflate builds the layout and passes the
 * root to bind, and the private constructor resolves each child once by id. This row binds no
 * shared header, and every field is the view itself rather than a nested binding.
 */
package mc;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.quaranix.winside.engage.android.R;

/** View binding of res/layout/view_bookmark_story.xml: a saved story's row. */
public final class ViewBookmarkStoryBinding implements ViewBinding {

    @NonNull
    private final View rootView;
    @NonNull
    public final android.widget.LinearLayout card;
    @NonNull
    public final com.quaranix.messenger.android.views.StoryHeaderView storyHeader;
    @NonNull
    public final android.view.View badge;
    @NonNull
    public final android.view.View seenIndicator;
    @NonNull
    public final android.view.View unseenIndicator;
    @NonNull
    public final androidx.compose.ui.platform.ComposeView content;

    private ViewBookmarkStoryBinding(@NonNull View rootView) {
        this.rootView = rootView;
        this.card = rootView.findViewById(R.id.card);
        // storyHeader and content are typed as their own view classes, so the layout must declare
        // those classes under these ids for the assignment to hold.
        this.storyHeader = rootView.findViewById(R.id.storyHeader);
        this.badge = rootView.findViewById(R.id.badge);
        this.seenIndicator = rootView.findViewById(R.id.seenIndicator);
        this.unseenIndicator = rootView.findViewById(R.id.unseenIndicator);
        this.content = rootView.findViewById(R.id.content);
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static ViewBookmarkStoryBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflation leaves the root detached. attachToParent alone decides whether parent gets it,
        // and parent must then be non-null.
        View root = inflater.inflate(R.layout.view_bookmark_story, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ViewBookmarkStoryBinding bind(@NonNull View view) {
        return new ViewBookmarkStoryBinding(view);
    }
}
