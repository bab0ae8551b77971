/*
 * Binds a saved bookmark's row. It holds a nested binding for each kind of saved item, the
 * FrameLayouts around six of them, a remove label, and the open and remove buttons. The private
 * constructor does every lookup with findViewById and builds each nested binding from the view
 * found under its id. Unlike the checked bindings, no result is tested for null, so bind itself
 * never throws for a missing view.
 */
package mc;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.quaranix.winside.engage.android.R;

/** View binding of res/layout/item_bookmark.xml: a saved bookmark's row: one container per kind of saved item (shown by the row), Open and Remove. */
public final class TimelineItemBinding implements ViewBinding {

    @NonNull
    private final View rootView;
    /**
     * storyTimeline has no container field of its own, unlike the other six kinds. The field names
     * and nested types do not line up one to one; for example, imageTimeline holds the event
     * binding and eventTimeline the blog one, so go by the type.
     */
    @NonNull
    public final mc.ViewBookmarkStoryBinding storyTimeline;
    @NonNull
    public final android.widget.FrameLayout commonContainer;
    @NonNull
    public final mc.ViewBookmarkCommonBinding commonTimeline;
    @NonNull
    public final android.widget.FrameLayout imageContainer;
    @NonNull
    public final mc.ViewBookmarkEventBinding imageTimeline;
    @NonNull
    public final android.widget.FrameLayout fileContainer;
    @NonNull
    public final mc.ViewBookmarkWikiBinding fileTimeline;
    @NonNull
    public final android.widget.FrameLayout postContainer;
    @NonNull
    public final mc.ViewBookmarkPageBinding postTimeline;
    @NonNull
    public final android.widget.FrameLayout eventContainer;
    @NonNull
    public final mc.ViewBookmarkBlogBinding eventTimeline;
    @NonNull
    public final android.widget.FrameLayout actionContainer;
    @NonNull
    public final mc.ViewBookmarkActionBinding actionTimeline;
    @NonNull
    public final android.widget.TextView removeLabel;
    @NonNull
    public final android.widget.Button openButton;
    @NonNull
    public final android.widget.ImageButton removeButton;

    private TimelineItemBinding(@NonNull View rootView) {
        this.rootView = rootView;
        // Each nested binding is bound to the view found under its own id, so its own lookups
        // search only inside that view.
        this.storyTimeline = mc.ViewBookmarkStoryBinding.bind(rootView.findViewById(R.id.storyTimeline));
        this.commonContainer = rootView.findViewById(R.id.commonContainer);
        this.commonTimeline = mc.ViewBookmarkCommonBinding.bind(rootView.findViewById(R.id.commonTimeline));
        this.imageContainer = rootView.findViewById(R.id.imageContainer);
        this.imageTimeline = mc.ViewBookmarkEventBinding.bind(rootView.findViewById(R.id.imageTimeline));
        this.fileContainer = rootView.findViewById(R.id.fileContainer);
        this.fileTimeline = mc.ViewBookmarkWikiBinding.bind(rootView.findViewById(R.id.fileTimeline));
        this.postContainer = rootView.findViewById(R.id.postContainer);
        this.postTimeline = mc.ViewBookmarkPageBinding.bind(rootView.findViewById(R.id.postTimeline));
        this.eventContainer = rootView.findViewById(R.id.eventContainer);
        this.eventTimeline = mc.ViewBookmarkBlogBinding.bind(rootView.findViewById(R.id.eventTimeline));
        this.actionContainer = rootView.findViewById(R.id.actionContainer);
        this.actionTimeline = mc.ViewBookmarkActionBinding.bind(rootView.findViewById(R.id.actionTimeline));
        this.removeLabel = rootView.findViewById(R.id.removeLabel);
        this.openButton = rootView.findViewById(R.id.openButton);
        this.removeButton = rootView.findViewById(R.id.removeButton);
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static TimelineItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The row is inflated unattached so a list can add it later. With attachToParent true, the
        // parent must be non-null.
        View root = inflater.inflate(R.layout.item_bookmark, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * bind only wraps the view, and every lookup runs in the constructor.
     */
    @NonNull
    public static TimelineItemBinding bind(@NonNull View view) {
        return new TimelineItemBinding(view);
    }
}
