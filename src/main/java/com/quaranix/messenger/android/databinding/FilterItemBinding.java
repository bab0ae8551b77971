/*
 * Binds a filter list row: a linear layout that holds a title and a description text. bind uses
 * ViewBindings.findChildViewById, which searches only the root's descendants. It tracks the
 * failing ID so the error names the first absent view.
 */
package com.quaranix.messenger.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quaranix.winside.engage.android.R;

/** View binding of res/layout/filter_item.xml. */
public final class FilterItemBinding implements ViewBinding {

    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView filterTitle;

    @NonNull
    public final TextView filterDescription;

    private FilterItemBinding(@NonNull LinearLayout rootView, @NonNull TextView filterTitle,
            @NonNull TextView filterDescription) {
        this.rootView = rootView;
        this.filterTitle = filterTitle;
        this.filterDescription = filterDescription;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FilterItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        View root = inflater.inflate(R.layout.filter_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FilterItemBinding bind(@NonNull View rootView) {
        int id = R.id.filterTitle;
        // Unlike View.findViewById, this lookup skips the root itself, so a root carrying the
        // filterTitle ID does not count. A root that is not a ViewGroup finds nothing.
        TextView filterTitle = ViewBindings.findChildViewById(rootView, id);
        if (filterTitle != null) {
            id = R.id.filterDescription;
            TextView filterDescription = ViewBindings.findChildViewById(rootView, id);
            if (filterDescription != null) {
                // The LinearLayout cast comes last, after both children are found, so a missing
                // child is reported before a wrong root class.
                return new FilterItemBinding((LinearLayout) rootView, filterTitle, filterDescription);
            }
        }
        // If filterTitle is missing, id still names it. If only the description is missing, id
        // names filterDescription.
        throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
    }
}
