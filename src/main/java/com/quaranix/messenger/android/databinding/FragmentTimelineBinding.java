/*
 * Binds the timeline screen's refresh layout, timeline list, prompt text and new-items button, and
 * exposes the list and refresh layout under extra field names that point at the same objects. The
 * header field wraps the prompt view as a ViewBinding whose root is that view. Both inflate
 * overloads end in bind, which builds the binding; the constructor looks every view up by id.
 */
package com.quaranix.messenger.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.quaranix.winside.engage.android.R;

/** View binding of res/layout/fragment_timeline.xml. */
public final class FragmentTimelineBinding implements ViewBinding {

    @NonNull
    private final View rootView;
    @NonNull
    public final androidx.swiperefreshlayout.widget.SwipeRefreshLayout swipeRefreshLayout;
    @NonNull
    public final androidx.recyclerview.widget.RecyclerView timelineRecyclerView;
    @NonNull
    public final android.widget.TextView promptView;
    /** The list again, under its id's name. */
    @NonNull
    public final androidx.recyclerview.widget.RecyclerView timelineFragmentRecyclerView;
    /** The list under the name the reach tracking reads. */
    @NonNull
    public final androidx.recyclerview.widget.RecyclerView timelineList;
    /** The refresh layout again. */
    @NonNull
    public final androidx.swiperefreshlayout.widget.SwipeRefreshLayout swipeRefresh;
    /** The empty feed's header (the prompt). */
    @NonNull
    public final ViewBinding header;
    /** The new-items button. */
    @NonNull
    public final android.widget.ImageButton fab;

    private FragmentTimelineBinding(@NonNull View rootView) {
        this.rootView = rootView;
        this.swipeRefreshLayout = rootView.findViewById(R.id.swipeRefreshLayout);
        // The list's id is timelineFragmentRecyclerView. This field and the two aliases below all
        // hold the one view found here.
        this.timelineRecyclerView = rootView.findViewById(R.id.timelineFragmentRecyclerView);
        this.promptView = rootView.findViewById(R.id.promptView);
        // These alias lines read fields set above, so they must stay after those assignments.
        this.timelineFragmentRecyclerView = timelineRecyclerView;
        this.timelineList = timelineRecyclerView;
        this.swipeRefresh = swipeRefreshLayout;
        // ViewBinding has the single method getRoot, so this lambda yields a binding whose root is
        // the prompt view captured at construction.
        this.header = () -> promptView;
        this.fab = rootView.findViewById(R.id.fab);
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentTimelineBinding inflate(@NonNull LayoutInflater inflater) {
        // Same as inflating with no parent and without attaching.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentTimelineBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_timeline, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentTimelineBinding bind(@NonNull View view) {
        return new FragmentTimelineBinding(view);
    }
}
