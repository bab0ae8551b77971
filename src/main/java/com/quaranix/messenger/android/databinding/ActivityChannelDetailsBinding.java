/*
 * Holds the channel details screen's toolbar, title, chat info text, members list and archive
 * button. inflate builds the tree detached, adds it to the parent when asked, and passes the
 * layout's own root to bind. bind looks up the five views by id and hands them to the constructor.
 * The lifecycle owner is only stored for callers to read back.
 */
package com.quaranix.messenger.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.quaranix.winside.engage.android.R;

/** Binding of res/layout/activity_channel_details.xml; it holds the lifecycle owner its layout observes with. */
public final class ActivityChannelDetailsBinding implements ViewBinding {

    @NonNull
    private final View rootView;

    @NonNull
    public final Toolbar toolbar;

    @NonNull
    public final TextView title;

    @NonNull
    public final TextView chatInfo;

    @NonNull
    public final RecyclerView channelMembers;

    @NonNull
    public final Button archive;

    /**
     * Null until set. No observer uses it here.
     */
    @Nullable
    private LifecycleOwner lifecycleOwner;

    private ActivityChannelDetailsBinding(@NonNull View rootView, @NonNull Toolbar toolbar, @NonNull TextView title,
            @NonNull TextView chatInfo, @NonNull RecyclerView channelMembers, @NonNull Button archive) {
        this.rootView = rootView;
        this.toolbar = toolbar;
        this.title = title;
        this.chatInfo = chatInfo;
        this.channelMembers = channelMembers;
        this.archive = archive;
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
        // The owner is only stored; unlike the attachments binding, setting it starts no
        // observation.
        this.lifecycleOwner = lifecycleOwner;
    }

    @NonNull
    public static ActivityChannelDetailsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Attach is false, so the returned root is the layout's own view and not the parent. The
        // parent receives the view only through the addView below.
        View root = inflater.inflate(R.layout.activity_channel_details, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityChannelDetailsBinding bind(@NonNull View rootView) {
        // The arguments follow the constructor's order: toolbar, title, chat info, members list,
        // archive. Swapping the two TextView lookups would still compile but would bind each field
        // to the other view.
        return new ActivityChannelDetailsBinding(rootView,
                SettingsRequiredViews.require(rootView, R.id.toolbar),
                SettingsRequiredViews.require(rootView, R.id.title),
                SettingsRequiredViews.require(rootView, R.id.chat_info),
                SettingsRequiredViews.require(rootView, R.id.channel_members),
                SettingsRequiredViews.require(rootView, R.id.archive));
    }
}
