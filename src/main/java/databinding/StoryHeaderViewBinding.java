/*
 * Binds the story header: original sender, recipients, extra-recipient text and an action icon.
 * The lookups happen once, in the private constructor that both bind and inflate reach. The fields
 * therefore reflect the view tree as it was at bind time.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.quaranix.winside.engage.android.R;

/** View binding of res/layout/story_header_view.xml. */
public final class StoryHeaderViewBinding implements ViewBinding {

    @NonNull
    private final View rootView;
    @NonNull
    public final android.widget.TextView originalSender;
    @NonNull
    public final android.widget.TextView recipients;
    @NonNull
    public final android.widget.TextView moreRecipients;
    @NonNull
    public final android.widget.ImageView actionIcon;

    /**
     * Each view is found by id with no presence check. findViewById returns null for an id that is
     * not in the tree, and the constructor stores whatever it returned.
     */
    private StoryHeaderViewBinding(@NonNull View rootView) {
        this.rootView = rootView;
        this.originalSender = rootView.findViewById(R.id.originalSender);
        this.recipients = rootView.findViewById(R.id.recipients);
        this.moreRecipients = rootView.findViewById(R.id.moreRecipients);
        this.actionIcon = rootView.findViewById(R.id.actionIcon);
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static StoryHeaderViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.story_header_view, parent, false);
        // Unlike the sibling bindings, attaching here also requires a non-null parent. Passing
        // null with attachToParent true simply returns the detached view.
        if (attachToParent && parent != null) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static StoryHeaderViewBinding bind(@NonNull View rootView) {
        return new StoryHeaderViewBinding(rootView);
    }
}
