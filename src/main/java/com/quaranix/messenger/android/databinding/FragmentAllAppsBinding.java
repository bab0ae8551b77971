/*
 * Binds a screen whose whole layout is one RecyclerView, exposed both as the root and as
 * recyclerView. bind accepts a view only when its own ID is recyclerView; children are never
 * searched.
 */
package com.quaranix.messenger.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.quaranix.winside.engage.android.R;

/** View binding of res/layout/fragment_all_apps.xml. */
public final class FragmentAllAppsBinding implements ViewBinding {

    @NonNull
    private final RecyclerView rootView;

    @NonNull
    public final RecyclerView recyclerView;

    private FragmentAllAppsBinding(@NonNull RecyclerView rootView, @NonNull RecyclerView recyclerView) {
        this.rootView = rootView;
        // recyclerView and rootView are the same object, so adapters or layout managers set
        // through either name act on the one list.
        this.recyclerView = recyclerView;
    }

    @Override
    @NonNull
    public RecyclerView getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentAllAppsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_all_apps, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentAllAppsBinding bind(@NonNull View rootView) {
        // A RecyclerView root without this ID is still rejected. A root with the ID but of another
        // class passes this check and fails on the cast below.
        if (rootView.getId() != R.id.recyclerView) {
            throw new NullPointerException("Missing required view with ID: "
                    + rootView.getResources().getResourceName(R.id.recyclerView));
        }
        // Both casts apply to one view, so a ClassCastException here means the root has the ID but
        // is not a RecyclerView.
        return new FragmentAllAppsBinding((RecyclerView) rootView, (RecyclerView) rootView);
    }
}
