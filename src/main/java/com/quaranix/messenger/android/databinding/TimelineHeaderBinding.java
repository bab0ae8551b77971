/*
 * Binds timeline_header's LinearLayout with an avatar image and three texts: the share button,
 * kudos and media. Each text-variable setter stores its value and writes it to its view at once,
 * so unlike ItemAuthProviderBinding there is no pending step to run, and each getter returns the
 * stored value. The lifecycle owner is only stored and returned. inflate inflates detached,
 * attaches by hand when asked, then bind finds the four children with plain findViewById.
 */
package com.quaranix.messenger.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleOwner;
import androidx.viewbinding.ViewBinding;

import com.quaranix.winside.engage.android.R;

/**
 * Binding of res/layout/timeline_header.xml (the feed's "create a post" row), with its layout variables
 * shareSomethingText, sharedKudos and sharedMedia: each is shown on its view when set; the user's avatar beside them.
 */
public final class TimelineHeaderBinding implements ViewBinding {

    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ImageView avatar;

    @NonNull
    public final TextView shareButton;

    @NonNull
    public final TextView kudosView;

    @NonNull
    public final TextView mediaView;

    /**
     * Only stored and returned; no setter here uses it to observe anything.
     */
    @Nullable
    private LifecycleOwner lifecycleOwner;

    /**
     * Starts null, so getShareSomethingText returns null until the setter runs, whatever text the
     * view shows from the layout.
     */
    @Nullable
    private String shareSomethingText;

    @Nullable
    private String sharedKudos;

    @Nullable
    private String sharedMedia;

    private TimelineHeaderBinding(@NonNull LinearLayout rootView, @NonNull ImageView avatar, @NonNull TextView shareButton,
            @NonNull TextView kudosView, @NonNull TextView mediaView) {
        this.rootView = rootView;
        this.avatar = avatar;
        this.shareButton = shareButton;
        this.kudosView = kudosView;
        this.mediaView = mediaView;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @Nullable
    public LifecycleOwner getLifecycleOwner() {
        return lifecycleOwner;
    }

    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        this.lifecycleOwner = lifecycleOwner;
    }

    @Nullable
    public String getShareSomethingText() {
        return shareSomethingText;
    }

    public void setShareSomethingText(@Nullable String shareSomethingText) {
        this.shareSomethingText = shareSomethingText;
        // A null value gives the button an empty label. After this call the field and the view
        // hold the same text.
        shareButton.setText(shareSomethingText);
    }

    @Nullable
    public String getSharedKudos() {
        return sharedKudos;
    }

    public void setSharedKudos(@Nullable String sharedKudos) {
        this.sharedKudos = sharedKudos;
        // Same pairing for kudos: the field and kudosView are updated together, and null gives
        // empty text.
        kudosView.setText(sharedKudos);
    }

    @Nullable
    public String getSharedMedia() {
        return sharedMedia;
    }

    public void setSharedMedia(@Nullable String sharedMedia) {
        this.sharedMedia = sharedMedia;
        // Same pairing for media: the field and mediaView are updated together.
        mediaView.setText(sharedMedia);
    }

    @NonNull
    public static TimelineHeaderBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        View root = inflater.inflate(R.layout.timeline_header, parent, false);
        if (attachToParent) {
            // parent must be non-null when attachToParent is true.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static TimelineHeaderBinding bind(@NonNull View rootView) {
        // The root cast throws ClassCastException for a non-LinearLayout root. Children come from
        // findViewById directly, so unlike the require-based bindings, bind throws for no missing
        // id.
        return new TimelineHeaderBinding((LinearLayout) rootView, rootView.findViewById(R.id.avatar), rootView.findViewById(R.id.shareButton),
                rootView.findViewById(R.id.kudosView), rootView.findViewById(R.id.mediaView));
    }
}
