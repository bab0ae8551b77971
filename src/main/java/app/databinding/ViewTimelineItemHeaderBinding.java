/*
 * Holds typed references to a timeline item header's views: the title, the header views, the menu
 * button and divider, the loading views, an action button, and the ComposeView for the post
 * content. The constructor does every lookup by id and keeps whatever findViewById returns, while
 * inflate and bind are thin ways in. TimelineItemBinding uses bind on its included header.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.quaranix.winside.engage.android.R;

/** View binding of res/layout/view_timeline_item_header.xml. */
public final class ViewTimelineItemHeaderBinding implements ViewBinding {

    /**
     * The root is kept as a plain View, so no cast is made on it and any root type is accepted.
     */
    @NonNull
    private final View rootView;
    @NonNull
    public final android.widget.TextView storyTitleTextView;
    @NonNull
    public final android.view.View timelineHeader;
    @NonNull
    public final app.timeline.TimelineItemHeaderView timelineHeaderView;
    @NonNull
    public final android.widget.ImageView burgerMenuButton;
    @NonNull
    public final android.view.View burgerMenuDivider;
    @NonNull
    public final android.view.View messageLoadingView;
    @NonNull
    public final android.widget.ProgressBar loadingAnimationView;
    @NonNull
    public final android.widget.ImageView timelineBurgerMenu;
    @NonNull
    public final android.widget.Button actionButton;
    @NonNull
    public final androidx.compose.ui.platform.ComposeView postContentComposeView;

    /**
     * Each findViewById searches the whole subtree under rootView, and its result is not checked
     * for null. The result is cast implicitly to the field's declared type, so a view of another
     * type at one of these ids throws ClassCastException here.
     */
    private ViewTimelineItemHeaderBinding(@NonNull View rootView) {
        this.rootView = rootView;
        this.storyTitleTextView = rootView.findViewById(R.id.storyTitleTextView);
        this.timelineHeader = rootView.findViewById(R.id.timelineHeader);
        this.timelineHeaderView = rootView.findViewById(R.id.timelineHeaderView);
        this.burgerMenuButton = rootView.findViewById(R.id.burgerMenuButton);
        this.burgerMenuDivider = rootView.findViewById(R.id.burgerMenuDivider);
        this.messageLoadingView = rootView.findViewById(R.id.messageLoadingView);
        this.loadingAnimationView = rootView.findViewById(R.id.loadingAnimationView);
        this.timelineBurgerMenu = rootView.findViewById(R.id.timelineBurgerMenu);
        this.actionButton = rootView.findViewById(R.id.actionButton);
        this.postContentComposeView = rootView.findViewById(R.id.postContentComposeView);
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static ViewTimelineItemHeaderBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ViewTimelineItemHeaderBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated detached and added afterwards, so bind gets the header's own root. parent must
        // be non-null when attachToParent is true.
        View root = inflater.inflate(R.layout.view_timeline_item_header, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ViewTimelineItemHeaderBinding bind(@NonNull View view) {
        return new ViewTimelineItemHeaderBinding(view);
    }
}
