/*
 * Wraps an inflated timeline item for a story post, holding its item header, story header, title
 * and message views and the footer bar's nested binding. Either inflate overload creates the root
 * and passes it to bind, which constructs the binding and looks each view up once by id. The
 * layout declares no variables, so setVariable rejects every id, hasPendingBindings is always
 * false and executeBindings does nothing; callers set the views' content directly.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.quaranix.winside.engage.android.R;

/** Data binding of res/layout/item_timeline_story_post.xml; the layout binds no variables. */
public final class ItemTimelineStoryPostBinding extends androidx.databinding.ViewDataBinding {

    @NonNull
    public final app.timeline.TimelineItemHeaderView itemHeader;
    @NonNull
    public final com.quaranix.messenger.android.views.StoryHeaderView storyHeader;
    @NonNull
    public final android.widget.TextView title;
    @NonNull
    public final android.widget.TextView message;
    @NonNull
    public final databinding.ViewTimelineItemFooterBinding footerBar;

    private ItemTimelineStoryPostBinding(@NonNull View rootView) {
        super((Object) null, rootView, 0);
        setRootTag(rootView);
        // Plain findViewById lookups, each typed by the field it is assigned to; the footer below
        // is wrapped in its own binding instead.
        this.itemHeader = rootView.findViewById(R.id.itemHeader);
        this.storyHeader = rootView.findViewById(R.id.storyHeader);
        this.title = rootView.findViewById(R.id.title);
        this.message = rootView.findViewById(R.id.message);
        this.footerBar = databinding.ViewTimelineItemFooterBinding.bind(rootView.findViewById(R.id.footerBar));
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public void invalidateAll() {
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        return false;
    }

    /** The layout binds no variables. */
    @Override
    protected void executeBindings() {
    }

    @NonNull
    public static ItemTimelineStoryPostBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemTimelineStoryPostBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.item_timeline_story_post, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemTimelineStoryPostBinding bind(@NonNull View view) {
        return new ItemTimelineStoryPostBinding(view);
    }
}
