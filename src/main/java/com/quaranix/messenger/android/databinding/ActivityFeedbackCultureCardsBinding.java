/*
 * Binds the feedback culture cards screen: a LinearLayout root with a close ImageButton and a
 * RecyclerView. inflate builds the tree and passes the root to bind. bind returns a binding only
 * when both children are found, and otherwise throws a NullPointerException naming the absent id.
 */
package com.quaranix.messenger.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.quaranix.winside.engage.android.R;

/** View binding of res/layout/activity_feedback_culture_cards.xml. */
public final class ActivityFeedbackCultureCardsBinding implements ViewBinding {

    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ImageButton closeButton;

    @NonNull
    public final RecyclerView recyclerView;

    private ActivityFeedbackCultureCardsBinding(@NonNull LinearLayout rootView, @NonNull ImageButton closeButton,
            @NonNull RecyclerView recyclerView) {
        this.rootView = rootView;
        this.closeButton = closeButton;
        this.recyclerView = recyclerView;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityFeedbackCultureCardsBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated with attachToRoot false so bind gets the LinearLayout root itself, not parent.
        View root = inflater.inflate(R.layout.activity_feedback_culture_cards, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityFeedbackCultureCardsBinding bind(@NonNull View rootView) {
        // id holds the id being looked up, so the final throw names the view that failed. If
        // closeButton is absent, id is still closeButton. If closeButton is found but recyclerView
        // is not, id has moved on to recyclerView.
        int id = R.id.closeButton;
        ImageButton closeButton = rootView.findViewById(id);
        if (closeButton != null) {
            id = R.id.recyclerView;
            RecyclerView recyclerView = rootView.findViewById(id);
            if (recyclerView != null) {
                // Reached only when both lookups succeed; the root must be a LinearLayout for this
                // cast.
                return new ActivityFeedbackCultureCardsBinding((LinearLayout) rootView, closeButton, recyclerView);
            }
        }
        throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
    }
}
