/*
 * Holds the attachments list and its empty-state text, and feeds the view model's no-media title
 * into that text. The title is observed only once both a lifecycle owner and a view model are set.
 * Each setter tries the wiring again, so the two can be set in either order.
 */
package com.quaranix.messenger.android.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleOwner;
import androidx.viewbinding.ViewBinding;

import com.quaranix.messenger.android.feature.channel.media.ChannelAttachmentsViewModel;
import com.quaranix.messenger.android.ui.recyclerview.EmptyStateRecyclerView;
import com.quaranix.winside.engage.android.R;

/**
 * Binding of res/layout/activity_channel_attachments.xml, with its layout variable viewModel:
 * the empty view shows the view model's no-media title.
 */
public final class ActivityChannelAttachmentsBinding implements ViewBinding {

    @NonNull
    private final View rootView;

    @NonNull
    public final EmptyStateRecyclerView attachments;

    @NonNull
    public final TextView noAttachmentsView;

    /**
     * Null until setLifecycleOwner is called. While it is null, the title is not observed.
     */
    @Nullable
    private LifecycleOwner lifecycleOwner;

    /**
     * Null until setViewModel is called. While it is null, the empty view keeps the text the
     * layout gives it.
     */
    @Nullable
    private ChannelAttachmentsViewModel viewModel;

    private ActivityChannelAttachmentsBinding(@NonNull View rootView,
            @NonNull EmptyStateRecyclerView attachments, @NonNull TextView noAttachmentsView) {
        this.rootView = rootView;
        this.attachments = attachments;
        this.noAttachmentsView = noAttachmentsView;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    @Nullable
    public LifecycleOwner getLifecycleOwner() {
        return lifecycleOwner;
    }

    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        this.lifecycleOwner = lifecycleOwner;
        // This starts the title observation when the view model was set first.
        bindNoMediaTitle();
    }

    @Nullable
    public ChannelAttachmentsViewModel getViewModel() {
        return viewModel;
    }

    public void setViewModel(@Nullable ChannelAttachmentsViewModel viewModel) {
        this.viewModel = viewModel;
        // This starts the title observation when the lifecycle owner was set first.
        bindNoMediaTitle();
    }

    private void bindNoMediaTitle() {
        // While either one is missing, nothing is observed and the call does nothing.
        if (viewModel != null && lifecycleOwner != null) {
            // Each title update is copied into the empty view while the owner is at least started.
            // LiveData drops the observer when the owner is destroyed.
            viewModel.getNoMediaTitle().observe(lifecycleOwner, noAttachmentsView::setText);
        }
    }

    @NonNull
    public static ActivityChannelAttachmentsBinding bind(@NonNull View rootView) {
        // Looks up the list and the empty view by id under rootView. The root is kept as a plain
        // View of any type.
        return new ActivityChannelAttachmentsBinding(rootView,
                SettingsRequiredViews.require(rootView, R.id.attachments),
                SettingsRequiredViews.require(rootView, R.id.no_attachments_view));
    }
}
