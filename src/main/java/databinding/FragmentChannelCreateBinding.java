/*
 * Binds the contact picker for a new chat: a toolbar with search, a strip of selected contacts
 * with a hint for when none is chosen, the full contact list with its empty view, and a create
 * button. The constructor fills every field straight from findViewById with no presence check,
 * unlike the bindings here that throw on a missing view. inflate creates the layout detached, adds
 * it to the parent on request, and passes it to bind, which casts it to FrameLayout.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.quaranix.messenger.android.views.ToolbarWithSearch;
import com.quaranix.winside.engage.android.R;

/** View binding of res/layout/fragment_channel_create.xml: the contact picker of a new chat. */
public final class FragmentChannelCreateBinding implements ViewBinding {
    @NonNull private final FrameLayout rootView;
    @NonNull public final ToolbarWithSearch toolbarWithSearch;
    /**
     * Typed as plain View, so any view class under this id is accepted.
     */
    @NonNull public final View selectionContainer;
    @NonNull public final RecyclerView selectedContactsRecyclerView;
    @NonNull public final TextView noSelectionHint;
    @NonNull public final RecyclerView contactsRecyclerView;
    @NonNull public final TextView emptyView;
    @NonNull public final FloatingActionButton createButton;

    /**
     * Each field holds whatever findViewById returns for its id, searching the root and its
     * descendants; nothing here checks the result.
     */
    private FragmentChannelCreateBinding(@NonNull FrameLayout rootView) {
        this.rootView = rootView;
        this.toolbarWithSearch = rootView.findViewById(R.id.toolbarWithSearch);
        this.selectionContainer = rootView.findViewById(R.id.selectionContainer);
        this.selectedContactsRecyclerView = rootView.findViewById(R.id.selectedContactsRecyclerView);
        this.noSelectionHint = rootView.findViewById(R.id.noSelectionHint);
        this.contactsRecyclerView = rootView.findViewById(R.id.contactsRecyclerView);
        this.emptyView = rootView.findViewById(R.id.emptyView);
        this.createButton = rootView.findViewById(R.id.createButton);
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentChannelCreateBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated detached so the root gets LayoutParams from parent while attaching is decided
        // by the flag below.
        View root = inflater.inflate(R.layout.fragment_channel_create, parent, false);
        // parent must be non-null when attachToParent is true, since addView is called on it
        // without a check.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentChannelCreateBinding bind(@NonNull View view) {
        // A root that is not a FrameLayout fails with ClassCastException here.
        return new FragmentChannelCreateBinding((FrameLayout) view);
    }
}
