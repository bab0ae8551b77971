/*
 * Binds one row of the channel list: the avatar (image plus initials), the channel name, muted and
 * pinned icons, the time and preview of the last message, and the unread count. The constructor
 * groups the two avatar views into an Avatar holder and fills the other fields straight from
 * findViewById without checks. inflate creates the row detached, adds it on request, and passes it
 * to bind, which casts it to LinearLayout.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.quaranix.winside.engage.android.R;

/** View binding of res/layout/item_channel.xml, one row of the channel list. */
public final class ItemChannelBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;
    /**
     * Holds the two avatar views together so callers reach them as one unit; the holder itself is
     * always created.
     */
    @NonNull
    public final Avatar avatar;
    @NonNull
    public final TextView channelName;
    @NonNull
    public final ImageView mutedIcon;
    @NonNull
    public final ImageView pinnedIcon;
    @NonNull
    public final TextView messageTime;
    @NonNull
    public final TextView messagePreview;
    @NonNull
    public final TextView unreadCount;

    /** The row's avatar: the image and the initials shown while there is none. */
    public static final class Avatar {
        /**
         * Nullable because the constructor stores the lookup result unchecked.
         */
        @Nullable
        public final ImageView avatarImage;
        @Nullable
        public final TextView avatarInitials;

        /**
         * Package-private, so only code in this package creates the holder, as the constructor
         * below does.
         */
        Avatar(@Nullable ImageView avatarImage, @Nullable TextView avatarInitials) {
            this.avatarImage = avatarImage;
            this.avatarInitials = avatarInitials;
        }
    }

    private ItemChannelBinding(@NonNull LinearLayout rootView) {
        this.rootView = rootView;
        // Both ids are looked up anywhere in the row; either may come back null without stopping
        // construction.
        this.avatar = new Avatar(rootView.findViewById(R.id.avatar_image), rootView.findViewById(R.id.avatar_initials));
        this.channelName = rootView.findViewById(R.id.channel_name);
        this.mutedIcon = rootView.findViewById(R.id.muted_icon);
        this.pinnedIcon = rootView.findViewById(R.id.pinned_icon);
        this.messageTime = rootView.findViewById(R.id.message_time);
        this.messagePreview = rootView.findViewById(R.id.message_preview);
        this.unreadCount = rootView.findViewById(R.id.unread_count);
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemChannelBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Inflated detached so the row gets LayoutParams from parent; attaching is left to the
        // flag check below.
        View root = inflater.inflate(R.layout.item_channel, parent, false);
        // parent must be non-null here when attachToParent is true, since addView is called on it
        // directly.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemChannelBinding bind(@NonNull View view) {
        // A root that is not a LinearLayout fails with ClassCastException.
        return new ItemChannelBinding((LinearLayout) view);
    }
}
