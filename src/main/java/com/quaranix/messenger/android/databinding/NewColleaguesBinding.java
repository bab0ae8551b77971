/*
 * Binds new_colleagues, a LinearLayout root holding a container with a title, a show-all button
 * and a RecyclerView. bind looks the four children up one at a time, nesting each lookup inside
 * the previous success, and builds the binding only when all four are found. The id variable
 * tracks the lookup in progress, so the single throw at the end names the first missing view.
 */
package com.quaranix.messenger.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.quaranix.winside.engage.android.R;

/** View binding of res/layout/new_colleagues.xml. */
public final class NewColleaguesBinding implements ViewBinding {

    @NonNull
    private final LinearLayout rootView;

    /**
     * This is the root itself, not a child: the constructor stores rootView here too.
     */
    @NonNull
    public final LinearLayout newColleaguesContainer;

    @NonNull
    public final LinearLayout contactsHomeNewColleaguesContainer;

    @NonNull
    public final TextView contactsHomeNewColleaguesTitle;

    @NonNull
    public final Button showAllButton;

    @NonNull
    public final RecyclerView newColleaguesRecyclerView;

    private NewColleaguesBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout contactsHomeNewColleaguesContainer,
            @NonNull TextView contactsHomeNewColleaguesTitle, @NonNull Button showAllButton,
            @NonNull RecyclerView newColleaguesRecyclerView) {
        this.rootView = rootView;
        // newColleaguesContainer and rootView are the same object, so changing this field's
        // visibility or children changes the root's.
        this.newColleaguesContainer = rootView;
        this.contactsHomeNewColleaguesContainer = contactsHomeNewColleaguesContainer;
        this.contactsHomeNewColleaguesTitle = contactsHomeNewColleaguesTitle;
        this.showAllButton = showAllButton;
        this.newColleaguesRecyclerView = newColleaguesRecyclerView;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static NewColleaguesBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Inflated detached; attaching happens below only when asked, and needs a non-null parent.
        View root = inflater.inflate(R.layout.new_colleagues, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static NewColleaguesBinding bind(@NonNull View rootView) {
        // Starting with the container's id means a missing container is reported under that name.
        int id = R.id.contactsHomeNewColleaguesContainer;
        LinearLayout container = rootView.findViewById(id);
        if (container != null) {
            id = R.id.contactsHomeNewColleaguesTitle;
            TextView title = rootView.findViewById(id);
            if (title != null) {
                id = R.id.showAllButton;
                Button showAll = rootView.findViewById(id);
                if (showAll != null) {
                    id = R.id.newColleaguesRecyclerView;
                    RecyclerView list = rootView.findViewById(id);
                    if (list != null) {
                        // Reached only when all four lookups succeeded; the root cast throws
                        // ClassCastException if the layout root is not a LinearLayout.
                        return new NewColleaguesBinding((LinearLayout) rootView, container, title, showAll, list);
                    }
                }
            }
        }
        // Reached only when a lookup returned null, and id still holds that lookup's resource. For
        // example, with the container and title found but showAllButton absent, id stays
        // R.id.showAllButton, the message names showAllButton, and the RecyclerView is never
        // looked up.
        throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
    }
}
