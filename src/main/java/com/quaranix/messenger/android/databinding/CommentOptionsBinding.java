/*
 * Binds the comment options layout: a vertical root with a delete entry and a report entry. bind
 * looks both up among the root's children and throws naming the first missing one; inflate creates
 * the tree unattached unless asked.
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

/** View binding of res/layout/comment_options.xml. */
public final class CommentOptionsBinding implements ViewBinding {

    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView deleteComment;

    @NonNull
    public final TextView reportComment;

    private CommentOptionsBinding(@NonNull LinearLayout rootView, @NonNull TextView deleteComment,
            @NonNull TextView reportComment) {
        this.rootView = rootView;
        this.deleteComment = deleteComment;
        this.reportComment = reportComment;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static CommentOptionsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // parent supplies only layout params here; with attachToParent true it must be non-null,
        // since addView is called on it.
        View root = inflater.inflate(R.layout.comment_options, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static CommentOptionsBinding bind(@NonNull View rootView) {
        // id follows the lookup in progress, so with deleteComment present and reportComment
        // absent the message names R.id.reportComment; if deleteComment is absent the second
        // lookup never runs.
        int id = R.id.deleteComment;
        // findChildViewById searches below the root, so the root's own id cannot match.
        TextView deleteComment = ViewBindings.findChildViewById(rootView, id);
        if (deleteComment != null) {
            id = R.id.reportComment;
            TextView reportComment = ViewBindings.findChildViewById(rootView, id);
            if (reportComment != null) {
                // The cast requires a LinearLayout root.
                return new CommentOptionsBinding((LinearLayout) rootView, deleteComment, reportComment);
            }
        }
        throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
    }
}
