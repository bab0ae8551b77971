/*
 * Binds the home channel list: a swipe-to-refresh root around the channel recycler, a shimmer
 * placeholder, and an empty-state panel with icon, welcome and message texts. Besides the views it
 * keeps two settable slots, a view model and a lifecycle owner. Only setLifecycleOwner reads them:
 * it subscribes the empty-state message text to the view model's empty text. The view model must
 * therefore be set before the owner for that subscription to happen. Views come from unchecked
 * findViewById lookups on the cast root.
 */
package databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;

import com.quaranix.messenger.android.feature.home.channellist.ChannelListViewModel;
import com.quaranix.winside.engage.android.R;

/**
 * Binding of res/layout/fragment_home_channels.xml. Its variable {@code viewModel} drives the empty
 * state's text once a lifecycle owner is set.
 */
public final class FragmentHomeChannelsBinding implements ViewBinding {
    /**
     * The same object as swipeRefreshLayout: the layout's root is itself the refresh view.
     */
    @NonNull
    private final SwipeRefreshLayout rootView;
    @NonNull
    public final SwipeRefreshLayout swipeRefreshLayout;
    @NonNull
    public final RecyclerView channelsFragmentRecyclerView;
    @NonNull
    public final LinearLayout shimmer;
    @NonNull
    public final LinearLayout layoutEmptyState;
    @NonNull
    public final TextView textViewEmptyStateIcon;
    @NonNull
    public final TextView textViewEmptyStateWelcome;
    @NonNull
    public final TextView textViewEmptyStateText;

    /**
     * Read only by setLifecycleOwner and getViewModel; setting it starts no observation by itself.
     */
    @Nullable
    private ChannelListViewModel viewModel;

    @Nullable
    private LifecycleOwner lifecycleOwner;

    private FragmentHomeChannelsBinding(@NonNull SwipeRefreshLayout rootView) {
        this.rootView = rootView;
        this.swipeRefreshLayout = rootView;
        this.channelsFragmentRecyclerView = rootView.findViewById(R.id.channels_fragment_recycler_view);
        this.shimmer = rootView.findViewById(R.id.shimmer);
        this.layoutEmptyState = rootView.findViewById(R.id.layout_empty_state);
        this.textViewEmptyStateIcon = rootView.findViewById(R.id.text_view_empty_state_icon);
        this.textViewEmptyStateWelcome = rootView.findViewById(R.id.text_view_empty_state_welcome);
        this.textViewEmptyStateText = rootView.findViewById(R.id.text_view_empty_state_text);
    }

    @Nullable
    public ChannelListViewModel getViewModel() {
        return viewModel;
    }

    /**
     * Call before setLifecycleOwner; replacing the view model later leaves any observation made on
     * the old one in place.
     */
    public void setViewModel(@Nullable ChannelListViewModel viewModel) {
        this.viewModel = viewModel;
    }

    /** From now on the empty state shows the view model's empty text, for as long as [owner] lives. */
    public void setLifecycleOwner(@Nullable LifecycleOwner owner) {
        // The owner is stored even when no observation is made, so getLifecycleOwner reflects the
        // last call.
        this.lifecycleOwner = owner;
        // Both must be non-null at this moment. Each such call registers a new observer, and
        // passing null later removes none of the earlier ones.
        if (owner != null && viewModel != null) {
            // Each value the view model emits is passed to setText, for only as long as the
            // observation bound to owner lasts.
            viewModel.getEmptyStateText().observe(owner, textViewEmptyStateText::setText);
        }
    }

    @Nullable
    public LifecycleOwner getLifecycleOwner() {
        return lifecycleOwner;
    }

    @Override
    @NonNull
    public SwipeRefreshLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentHomeChannelsBinding bind(@NonNull View view) {
        // Casts to SwipeRefreshLayout, so a root of another class fails with ClassCastException.
        return new FragmentHomeChannelsBinding((SwipeRefreshLayout) view);
    }
}
