/*
 * Binds the views of the channel screen's layout to typed fields. Callers get an instance from
 * inflate, which inflates the layout and then calls bind, or from bind on a view that is already
 * inflated. bind looks up each of the seven views by ID and throws at the first one that is
 * absent, so a binding that is built has every field set. The root is kept as a plain View, so any
 * root type is accepted.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import android.widget.ImageButton;
import android.widget.TextView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import app.channel.ChannelChatBox;
import app.channel.ReplyingToMessageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.quaranix.winside.engage.android.R;

/** Binding of res/layout/activity_channel.xml. */
public final class ActivityChannelBinding implements ViewBinding {

    /**
     * Root of the inflated layout and the value getRoot returns; the seven public views all sit
     * under it.
     */
    @NonNull
    private final View rootView;

    @NonNull
    public final Toolbar toolbar;

    @NonNull
    public final TextView toolbarTitle;

    @NonNull
    public final RecyclerView messageList;

    @NonNull
    public final com.quaranix.messenger.android.views.ScrollToUnreadMessageView scrollToBottomButton;

    @NonNull
    public final ReplyingToMessageView replyingToMessage;

    @NonNull
    public final RecyclerView attachmentList;

    @NonNull
    public final ChannelChatBox chatBox;

    /**
     * Private, so instances come only from bind, once every view has been found.
     */
    private ActivityChannelBinding(@NonNull View rootView, @NonNull Toolbar toolbar, @NonNull TextView toolbarTitle, @NonNull RecyclerView messageList, @NonNull com.quaranix.messenger.android.views.ScrollToUnreadMessageView scrollToBottomButton, @NonNull ReplyingToMessageView replyingToMessage, @NonNull RecyclerView attachmentList, @NonNull ChannelChatBox chatBox) {
        this.rootView = rootView;
        this.toolbar = toolbar;
        this.toolbarTitle = toolbarTitle;
        this.messageList = messageList;
        this.scrollToBottomButton = scrollToBottomButton;
        this.replyingToMessage = replyingToMessage;
        this.attachmentList = attachmentList;
        this.chatBox = chatBox;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    /**
     * Inflates without a parent and never attaches, so the root's layout parameters from the file
     * are not resolved against a container.
     */
    @NonNull
    public static ActivityChannelBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityChannelBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Always inflates detached and adds the root afterward only when asked, so the view is
        // attached at most once. When attachToParent is true, parent must not be null or addView
        // throws.
        View root = inflater.inflate(R.layout.activity_channel, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityChannelBinding bind(@NonNull View rootView) {
        // Each lookup is checked before the next one runs. If the toolbar is missing, the
        // exception names the toolbar's full resource name after "Missing required view with ID:
        // ", and no later view is looked up.
        Toolbar toolbar = rootView.findViewById(R.id.toolbar);
        if (toolbar == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.toolbar));
        }
        TextView toolbarTitle = rootView.findViewById(R.id.toolbar_title);
        if (toolbarTitle == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.toolbar_title));
        }
        RecyclerView messageList = rootView.findViewById(R.id.message_list);
        if (messageList == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.message_list));
        }
        com.quaranix.messenger.android.views.ScrollToUnreadMessageView scrollToBottomButton = rootView.findViewById(R.id.scroll_to_bottom_button);
        if (scrollToBottomButton == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.scroll_to_bottom_button));
        }
        ReplyingToMessageView replyingToMessage = rootView.findViewById(R.id.replying_to_message);
        if (replyingToMessage == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.replying_to_message));
        }
        RecyclerView attachmentList = rootView.findViewById(R.id.attachment_list);
        if (attachmentList == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.attachment_list));
        }
        ChannelChatBox chatBox = rootView.findViewById(R.id.chat_box);
        if (chatBox == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.chat_box));
        }
        // Reached only when all seven lookups returned non-null views.
        return new ActivityChannelBinding(rootView, toolbar, toolbarTitle, messageList, scrollToBottomButton, replyingToMessage, attachmentList, chatBox);
    }
}
