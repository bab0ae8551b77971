/*
 * Binds the documents app screen: a frame root holding a linear container, a list that supports an
 * empty state, an empty-state text, a progress bar and a floating add button. bind hands each of
 * the five IDs to SettingsRequiredViews.require and passes the results straight to the
 * constructor. viewModel and lifecycleOwner are mutable fields set by callers; this class neither
 * reads nor observes them.
 */
package com.quaranix.messenger.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.quaranix.messenger.android.views.RecyclerViewSupportingEmptyState;
import com.quaranix.winside.engage.android.R;

/** View binding of res/layout/fragment_documents_app.xml (only the views the code uses). */
public final class FragmentDocumentsAppBinding implements ViewBinding {

    @NonNull
    private final FrameLayout rootView;

    /**
     * Found below the frame root and distinct from it, so views added here sit one level inside
     * the root.
     */
    @NonNull
    public final LinearLayout rootContainer;

    @NonNull
    public final RecyclerViewSupportingEmptyState recyclerView;

    @NonNull
    public final TextView emptyView;

    @NonNull
    public final ProgressBar progressBar;

    @NonNull
    public final FloatingActionButton addButton;

    /** The folder's view model, as the layout's data binding variable. */
    @Nullable
    public com.quaranix.messenger.android.feature.apps.documents.DocumentsAppViewModel viewModel;

    /** The owner the layout's texts follow, as a data binding's lifecycle owner. */
    @Nullable
    public androidx.lifecycle.LifecycleOwner lifecycleOwner;

    private FragmentDocumentsAppBinding(@NonNull FrameLayout rootView, LinearLayout rootContainer, RecyclerViewSupportingEmptyState recyclerView, TextView emptyView, ProgressBar progressBar, FloatingActionButton addButton) {
        this.rootView = rootView;
        this.rootContainer = rootContainer;
        this.recyclerView = recyclerView;
        this.emptyView = emptyView;
        this.progressBar = progressBar;
        this.addButton = addButton;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentDocumentsAppBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // attach is false so that bind gets the layout's own root; with true, inflate would return
        // the parent instead.
        View root = inflater.inflate(R.layout.fragment_documents_app, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentDocumentsAppBinding bind(@NonNull View rootView) {
        // Arguments are evaluated left to right, so the FrameLayout cast runs first, then require
        // on root_container, and add_button comes last.
        return new FragmentDocumentsAppBinding((FrameLayout) rootView,
                SettingsRequiredViews.require(rootView, R.id.root_container),
                SettingsRequiredViews.require(rootView, R.id.recycler_view),
                SettingsRequiredViews.require(rootView, R.id.empty_view),
                SettingsRequiredViews.require(rootView, R.id.progress_bar),
                SettingsRequiredViews.require(rootView, R.id.add_button));
    }
}
