/*
 * Holds the post composer screen's views: a FrameLayout root with a toolbar, a scrolling text
 * field, link preview and media lists, and four buttons. The constructor assigns every field
 * straight from findViewById. bind itself only guards against a null root before the cast to
 * FrameLayout. attachmentUploadsRecyclerView is the same object as mediaList, so an adapter or
 * layout manager set through one name is seen through the other.
 */
package com.quaranix.messenger.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.quaranix.messenger.android.views.EditTextWithCommitContent;
import com.quaranix.winside.engage.android.R;

/** View binding of res/layout/activity_create_timeline_item.xml. */
public final class ActivityCreateTimelineItemBinding implements ViewBinding {

    @NonNull
    private final FrameLayout rootView;
    @NonNull public final Toolbar toolbar;
    @NonNull public final ScrollView scroll;
    @NonNull public final EditTextWithCommitContent postText;
    @NonNull public final RecyclerView linkPreviewList;
    @NonNull public final RecyclerView mediaList;
    /** The list the uploads show in: the media list. */
    @NonNull public final RecyclerView attachmentUploadsRecyclerView;
    @NonNull public final Button deleteAllAttachments;
    @NonNull public final ImageButton attachLinkButton;
    @NonNull public final ImageButton chooseImageButton;
    @NonNull public final ImageButton chooseFileButton;

    private ActivityCreateTimelineItemBinding(@NonNull FrameLayout rootView) {
        this.rootView = rootView;
        toolbar = rootView.findViewById(R.id.toolbar);
        scroll = rootView.findViewById(R.id.scroll);
        postText = rootView.findViewById(R.id.post_text);
        linkPreviewList = rootView.findViewById(R.id.link_preview_list);
        mediaList = rootView.findViewById(R.id.media_list);
        attachmentUploadsRecyclerView = mediaList;
        deleteAllAttachments = rootView.findViewById(R.id.delete_all_attachments);
        attachLinkButton = rootView.findViewById(R.id.attach_link_button);
        chooseImageButton = rootView.findViewById(R.id.choose_image_button);
        chooseFileButton = rootView.findViewById(R.id.choose_file_button);
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityCreateTimelineItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Inflated unattached so bind receives the layout's own FrameLayout root. parent only
        // supplies the layout params, and attaching happens afterwards through addView.
        View root = inflater.inflate(R.layout.activity_create_timeline_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityCreateTimelineItemBinding bind(@NonNull View rootView) {
        // With this check a null root fails with the message rootView, instead of failing later
        // when the constructor calls findViewById on null.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }
        // A root of any other type throws ClassCastException here.
        return new ActivityCreateTimelineItemBinding((FrameLayout) rootView);
    }
}
