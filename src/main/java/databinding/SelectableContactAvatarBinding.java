/*
 * Wraps an already-inflated avatar layout whose root is a FrameLayout, and keeps direct references
 * to its image and text views. Only bind builds an instance. It looks up both children by id and
 * throws as soon as either one is absent.
 */
package databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.quaranix.winside.engage.android.R;

/** View binding of res/layout/selectable_contact_avatar.xml. */
public final class SelectableContactAvatarBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;
    @NonNull
    public final ImageView avatarImage;
    @NonNull
    public final TextView avatarText;

    private SelectableContactAvatarBinding(@NonNull FrameLayout rootView, @NonNull ImageView avatarImage, @NonNull TextView avatarText) {
        this.rootView = rootView;
        this.avatarImage = avatarImage;
        this.avatarText = avatarText;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static SelectableContactAvatarBinding bind(@NonNull View rootView) {
        int id = R.id.avatarImage;
        ImageView avatarImage = rootView.findViewById(id);
        if (avatarImage != null) {
            id = R.id.avatarText;
            TextView avatarText = rootView.findViewById(id);
            if (avatarText != null) {
                return new SelectableContactAvatarBinding((FrameLayout) rootView, avatarImage, avatarText);
            }
        }
        // This is reached only when a lookup returned null. getResourceName turns the numeric id
        // into its resource name for the message.
        throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
    }
}
