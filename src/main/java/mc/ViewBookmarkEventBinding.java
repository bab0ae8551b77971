/*
 * Gives typed access to the views of a saved event's row: the shared header, the card, the item
 * header and message, and the event's cover, title, date, time, date range and location. inflate
 * builds the layout and hands its root to bind, and the private constructor resolves each child
 * once by id. Only sharedHeader is a nested binding; every other field is the view itself.
 */
package mc;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.quaranix.winside.engage.android.R;

/** View binding of res/layout/view_bookmark_event.xml: a saved event's row. */
public final class ViewBookmarkEventBinding implements ViewBinding {

    @NonNull
    private final View rootView;
    @NonNull
    public final mc.ViewBookmarkSharedHeaderBinding sharedHeader;
    @NonNull
    public final android.widget.LinearLayout card;
    @NonNull
    public final app.timeline.TimelineItemHeaderView header;
    @NonNull
    public final android.widget.TextView message;
    @NonNull
    public final android.widget.ImageView cover;
    @NonNull
    public final android.widget.TextView title;
    @NonNull
    public final android.widget.TextView date;
    @NonNull
    public final android.widget.TextView time;
    @NonNull
    public final android.widget.TextView dateRange;
    @NonNull
    public final android.widget.TextView location;

    private ViewBookmarkEventBinding(@NonNull View rootView) {
        this.rootView = rootView;
        // sharedHeader wraps the view under that id, so its container is found inside that view
        // rather than anywhere in the row.
        this.sharedHeader = mc.ViewBookmarkSharedHeaderBinding.bind(rootView.findViewById(R.id.sharedHeader));
        this.card = rootView.findViewById(R.id.card);
        this.header = rootView.findViewById(R.id.header);
        this.message = rootView.findViewById(R.id.message);
        this.cover = rootView.findViewById(R.id.cover);
        this.title = rootView.findViewById(R.id.title);
        this.date = rootView.findViewById(R.id.date);
        this.time = rootView.findViewById(R.id.time);
        this.dateRange = rootView.findViewById(R.id.dateRange);
        this.location = rootView.findViewById(R.id.location);
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static ViewBookmarkEventBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating with attachToRoot false still applies parent's layout params to the root. The
        // row joins parent only when attachToParent is true, which needs a non-null parent.
        View root = inflater.inflate(R.layout.view_bookmark_event, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ViewBookmarkEventBinding bind(@NonNull View view) {
        return new ViewBookmarkEventBinding(view);
    }
}
