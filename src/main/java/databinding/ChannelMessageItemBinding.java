/*
 * Binds one message row of a channel: the author's name label and a frame that holds the message
 * body. inflate creates the row detached, optionally adds it to a parent, and hands it to bind,
 * which requires both views and throws a NullPointerException naming the first missing id.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.quaranix.winside.engage.android.R;

/** Binding of res/layout/channel_message_item.xml. */
public final class ChannelMessageItemBinding implements ViewBinding {

    @NonNull
    private final View rootView;

    @NonNull
    public final TextView messageAuthor;

    @NonNull
    public final android.widget.FrameLayout messageContent;

    private ChannelMessageItemBinding(@NonNull View rootView, @NonNull TextView messageAuthor, @NonNull android.widget.FrameLayout messageContent) {
        this.rootView = rootView;
        this.messageAuthor = messageAuthor;
        this.messageContent = messageContent;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    /**
     * With no parent, the root's layout_* attributes from the layout file are not turned into
     * LayoutParams, so the caller's container must supply its own when it adds the row.
     */
    @NonNull
    public static ChannelMessageItemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ChannelMessageItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing parent with false lets the root get LayoutParams from parent while leaving the
        // attach to the following step.
        View root = inflater.inflate(R.layout.channel_message_item, parent, false);
        // When attachToParent is true, parent must be non-null, because addView is called on it
        // directly.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ChannelMessageItemBinding bind(@NonNull View rootView) {
        // The lookup covers the root and its descendants, so the author label may sit anywhere in
        // the row.
        TextView messageAuthor = rootView.findViewById(R.id.message_author);
        if (messageAuthor == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.message_author));
        }
        android.widget.FrameLayout messageContent = rootView.findViewById(R.id.message_content);
        if (messageContent == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.message_content));
        }
        return new ChannelMessageItemBinding(rootView, messageAuthor, messageContent);
    }
}
