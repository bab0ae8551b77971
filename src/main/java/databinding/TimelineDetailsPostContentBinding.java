/*
 * Binds the post content block of the details screen. It holds a reported notice, the post body
 * container, a composable praise header, and post text with a read-more toggle. It also holds a
 * header view, a composable image gallery, a preview list and a translate button. All lookups run
 * once, in the private constructor that inflate and bind both reach; the details post binding
 * reaches it through bind on its postContent child.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.quaranix.winside.engage.android.R;

/** View binding of res/layout/view_timeline_details_post_content.xml. */
public final class TimelineDetailsPostContentBinding implements ViewBinding {

    @NonNull
    private final View rootView;
    @NonNull
    public final app.timeline.details.ReportedNoticeView reportedNotice;
    @NonNull
    public final android.widget.LinearLayout postBody;
    @NonNull
    public final androidx.compose.ui.platform.ComposeView praiseHeader;
    @NonNull
    public final android.widget.TextView postText;
    @NonNull
    public final android.widget.TextView readMore;
    @NonNull
    public final app.timeline.TimelineItemHeaderView tasksContainer;
    @NonNull
    public final androidx.compose.ui.platform.ComposeView imageGallery;
    @NonNull
    public final androidx.recyclerview.widget.RecyclerView previewList;
    @NonNull
    public final android.widget.TextView translateButton;

    private TimelineDetailsPostContentBinding(@NonNull View rootView) {
        this.rootView = rootView;
        // Views are found by id with no presence checks, so each field holds whatever findViewById
        // returned when the binding was made. Later changes to the view tree are not reflected in
        // these fields.
        this.reportedNotice = rootView.findViewById(R.id.reportedNotice);
        this.postBody = rootView.findViewById(R.id.postBody);
        this.praiseHeader = rootView.findViewById(R.id.praiseHeader);
        this.postText = rootView.findViewById(R.id.postText);
        this.readMore = rootView.findViewById(R.id.readMore);
        // This field is declared as the timeline item header view type. The view found under the
        // tasksContainer id must be of that class, or the assignment throws ClassCastException.
        this.tasksContainer = rootView.findViewById(R.id.tasksContainer);
        this.imageGallery = rootView.findViewById(R.id.imageGallery);
        this.previewList = rootView.findViewById(R.id.previewList);
        this.translateButton = rootView.findViewById(R.id.translateButton);
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static TimelineDetailsPostContentBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static TimelineDetailsPostContentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflation never attaches the view. The explicit addView below does that when requested,
        // using parent.
        View root = inflater.inflate(R.layout.view_timeline_details_post_content, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static TimelineDetailsPostContentBinding bind(@NonNull View view) {
        return new TimelineDetailsPostContentBinding(view);
    }
}
