/*
 * Binds the sub-comments screen under a FrameLayout root: post title, reply count, comment list,
 * link preview container, reply input box and loading indicator. Every view is looked up through
 * the local required helper, which fails with the id's resource name when a view is missing. The
 * reply input is exposed as both firstRow and inputBox.
 */
package com.quaranix.messenger.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.quaranix.winside.engage.android.R;

import comments.CommentInputBox;

/** View binding of res/layout/fragment_sub_comments.xml. */
public final class FragmentSubCommentsBinding implements ViewBinding {

    @NonNull
    private final FrameLayout rootView;
    @NonNull
    public final TextView postTitle;
    @NonNull
    public final TextView replyCount;
    @NonNull
    public final RecyclerView commentList;
    @NonNull
    public final FrameLayout linkPreviewContainer;
    /** The reply input. */
    @NonNull
    public final CommentInputBox firstRow;
    /** The same input, under the name the uploads observer uses for it. */
    @NonNull
    public final CommentInputBox inputBox;
    @NonNull
    public final ProgressBar loadingView;

    private FragmentSubCommentsBinding(@NonNull FrameLayout rootView) {
        this.rootView = rootView;
        this.postTitle = required(rootView, R.id.postTitle);
        this.replyCount = required(rootView, R.id.replyCount);
        this.commentList = required(rootView, R.id.commentList);
        this.linkPreviewContainer = required(rootView, R.id.linkPreviewContainer);
        this.firstRow = required(rootView, R.id.firstRow);
        // Aliases the same CommentInputBox, so it must come after firstRow is assigned.
        this.inputBox = firstRow;
        this.loadingView = required(rootView, R.id.loadingView);
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentSubCommentsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Inflates detached. When attachToParent is true, parent must be non-null for addView.
        View root = inflater.inflate(R.layout.fragment_sub_comments, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentSubCommentsBinding bind(@NonNull View rootView) {
        // The inflated root must be a FrameLayout for this cast.
        return new FragmentSubCommentsBinding((FrameLayout) rootView);
    }

    @SuppressWarnings("unchecked")
    private static <T extends View> T required(View rootView, int id) {
        View view = rootView.findViewById(id);
        if (view == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        return (T) view;
    }
}
