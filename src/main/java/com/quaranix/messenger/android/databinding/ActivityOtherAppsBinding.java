/*
 * Binds the other-apps layout: a vertical root holding a toolbar and a content frame. bind finds
 * both by id, throws naming the first one absent, and exposes each view under two field names so
 * screens reading either name share the same views.
 */
package com.quaranix.messenger.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;

import com.quaranix.winside.engage.android.R;

/** View binding of res/layout/activity_other_apps.xml. */
public final class ActivityOtherAppsBinding implements ViewBinding {

    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final Toolbar toolbar;

    @NonNull
    public final FrameLayout feedsContainer;

    /** The same views under the names the notifications screen reads. */
    @NonNull
    public final Toolbar coyoToolbar;

    @NonNull
    public final FrameLayout container;

    private ActivityOtherAppsBinding(@NonNull LinearLayout rootView, @NonNull Toolbar toolbar,
            @NonNull FrameLayout feedsContainer) {
        this.rootView = rootView;
        this.toolbar = toolbar;
        this.feedsContainer = feedsContainer;
        // The alias fields hold the same instances as toolbar and feedsContainer, so a change made
        // through one name shows through the other.
        this.coyoToolbar = toolbar;
        this.container = feedsContainer;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityOtherAppsBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_other_apps, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityOtherAppsBinding bind(@NonNull View rootView) {
        // id is reassigned before each lookup so the thrown message names the view that was
        // missing: with a toolbar present and no feedsContainer, id holds R.id.feedsContainer when
        // the throw is reached.
        int id = R.id.toolbar;
        Toolbar toolbar = rootView.findViewById(id);
        if (toolbar != null) {
            id = R.id.feedsContainer;
            FrameLayout feedsContainer = rootView.findViewById(id);
            if (feedsContainer != null) {
                // The root is cast to LinearLayout.
                return new ActivityOtherAppsBinding((LinearLayout) rootView, toolbar, feedsContainer);
            }
        }
        throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
    }
}
