/*
 * Binds the home contacts screen: a frame root with a contacts list and an error text. bind casts
 * the root first and then passes each ID to SettingsRequiredViews.require, the list before the
 * error view. It hands the results straight to the constructor.
 */
package com.quaranix.messenger.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import com.quaranix.winside.engage.android.R;

/** View binding of res/layout/fragment_home_contacts.xml (only the views the code uses). */
public final class FragmentHomeContactsBinding implements ViewBinding {

    @NonNull
    private final FrameLayout rootView;

    /**
     * Found by ID below the root, not the root itself, which is a FrameLayout.
     */
    @NonNull
    public final RecyclerView contactsFragmentRecyclerView;

    @NonNull
    public final TextView errorView;

    private FragmentHomeContactsBinding(@NonNull FrameLayout rootView, RecyclerView contactsFragmentRecyclerView, TextView errorView) {
        this.rootView = rootView;
        this.contactsFragmentRecyclerView = contactsFragmentRecyclerView;
        this.errorView = errorView;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentHomeContactsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // attach is false so that bind gets the frame root of this layout; with true, inflate
        // would return the parent instead.
        View root = inflater.inflate(R.layout.fragment_home_contacts, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentHomeContactsBinding bind(@NonNull View rootView) {
        // The cast is the first argument evaluated, so a root of another class fails before any
        // require call runs.
        return new FragmentHomeContactsBinding((FrameLayout) rootView,
                SettingsRequiredViews.require(rootView, R.id.contacts_fragment_recycler_view),
                SettingsRequiredViews.require(rootView, R.id.error_view));
    }
}
