/*
 * Binds the main content of a timeline row: a reactions header and a gallery, both Compose views,
 * the item header, the message body with its read-more and translate texts, a nested reported
 * binding, and a previews list. It is made either through the inflate overloads or through bind.
 * The constructor looks each view up once, and the reported child's label is found inside it by
 * that nested binding.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.quaranix.winside.engage.android.R;

/** View binding of res/layout/view_timeline_row_content.xml. */
public final class ViewTimelineRowContentBinding implements ViewBinding {

    @NonNull
    private final View rootView;
    @NonNull
    public final androidx.compose.ui.platform.ComposeView reactionsHeader;
    @NonNull
    public final app.timeline.TimelineItemHeaderView itemHeader;
    @NonNull
    public final android.widget.LinearLayout body;
    @NonNull
    public final android.widget.TextView messageText;
    @NonNull
    public final android.widget.TextView readMore;
    @NonNull
    public final androidx.compose.ui.platform.ComposeView gallery;
    @NonNull
    public final databinding.ViewTimelineReportedBinding reported;
    @NonNull
    public final androidx.recyclerview.widget.RecyclerView previews;
    @NonNull
    public final android.widget.TextView translateButton;

    private ViewTimelineRowContentBinding(@NonNull View rootView) {
        this.rootView = rootView;
        // reactionsHeader and gallery are ComposeViews, which show nothing until content is set on
        // them; the binding only finds them.
        this.reactionsHeader = rootView.findViewById(R.id.reactionsHeader);
        this.itemHeader = rootView.findViewById(R.id.itemHeader);
        // body is a LinearLayout holding views of its own; messageText and readMore are looked up
        // from the root, not through body.
        this.body = rootView.findViewById(R.id.body);
        this.messageText = rootView.findViewById(R.id.messageText);
        this.readMore = rootView.findViewById(R.id.readMore);
        this.gallery = rootView.findViewById(R.id.gallery);
        // The nested binding looks up reportedLabel inside the reported child alone, so the same
        // id can appear elsewhere in the row.
        this.reported = databinding.ViewTimelineReportedBinding.bind(rootView.findViewById(R.id.reported));
        // The row's preview area (the one list TimelineAdapter gives its adapter).
        this.previews = rootView.findViewById(R.id.previewList);
        // translateButton is held as a TextView, so taps are handled by a listener on it, not by a
        // Button subclass.
        this.translateButton = rootView.findViewById(R.id.translateButton);
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static ViewTimelineRowContentBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, the root gets no layout params from its XML layout attributes.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ViewTimelineRowContentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent only supplies layout params here; the root is attached by hand below when
        // asked.
        View root = inflater.inflate(R.layout.view_timeline_row_content, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ViewTimelineRowContentBinding bind(@NonNull View view) {
        return new ViewTimelineRowContentBinding(view);
    }
}
