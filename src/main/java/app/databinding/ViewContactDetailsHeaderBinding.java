/*
 * Binds the contact details header: a FrameLayout root with the avatar and cover images.
 * ActivityContactDetailsBinding calls bind with the header view it finds in its own layout.
 */
package app.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.quaranix.winside.engage.android.R;

/** View binding of res/layout/view_contact_details_header.xml: the profile header's cover and avatar pictures. */
public final class ViewContactDetailsHeaderBinding implements ViewBinding {
    @NonNull private final FrameLayout rootView;
    @NonNull public final ImageView avatar;
    @NonNull public final ImageView cover;

    private ViewContactDetailsHeaderBinding(@NonNull FrameLayout rootView, @NonNull ImageView avatar, @NonNull ImageView cover) {
        this.rootView = rootView;
        this.avatar = avatar;
        this.cover = cover;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ViewContactDetailsHeaderBinding bind(@NonNull View rootView) {
        // bind is the only factory. The root is cast to FrameLayout, and the two pictures are
        // found by id without a null check.
        return new ViewContactDetailsHeaderBinding((FrameLayout) rootView,
            rootView.findViewById(R.id.avatar), rootView.findViewById(R.id.cover));
    }
}
