/*
 * Binds menu_profile_header, a LinearLayout with a nested avatar binding, a cover area (frame,
 * image and placeholder), name and subtitle texts and a profile button. inflate inflates detached,
 * attaches by hand when asked, and passes the root to bind. bind builds the avatar through
 * ContactAvatarBinding.bind and every other child through SettingsRequiredViews.require,
 * evaluating them in argument order.
 */
package com.quaranix.messenger.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import com.quaranix.winside.engage.android.R;

/** View binding of res/layout/menu_profile_header.xml (only the views the code uses). */
public final class MenuProfileHeaderBinding implements ViewBinding {

    @NonNull
    private final LinearLayout rootView;

    /**
     * A binding of the included avatar layout rather than a view; the avatar's children are
     * reached through its fields.
     */
    @NonNull
    public final ContactAvatarBinding avatar;

    @NonNull
    public final FrameLayout coverLayout;

    @NonNull
    public final ImageView coverImage;

    /**
     * Typed as a plain View, so callers get only View methods on it.
     */
    @NonNull
    public final View coverPlaceholder;

    @NonNull
    public final TextView nameText;

    @NonNull
    public final TextView subtitleText;

    @NonNull
    public final Button profileButton;

    private MenuProfileHeaderBinding(@NonNull LinearLayout rootView, ContactAvatarBinding avatar, FrameLayout coverLayout, ImageView coverImage, View coverPlaceholder, TextView nameText, TextView subtitleText, Button profileButton) {
        this.rootView = rootView;
        this.avatar = avatar;
        this.coverLayout = coverLayout;
        this.coverImage = coverImage;
        this.coverPlaceholder = coverPlaceholder;
        this.nameText = nameText;
        this.subtitleText = subtitleText;
        this.profileButton = profileButton;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static MenuProfileHeaderBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.menu_profile_header, parent, false);
        // parent must be non-null when attachToParent is true.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static MenuProfileHeaderBinding bind(@NonNull View rootView) {
        // The avatar view is found with findViewById and handed straight to
        // ContactAvatarBinding.bind, so require does not check it. Because arguments run left to
        // right, the avatar is bound before any require lookup, and cover_layout is the first
        // child require checks, ahead of cover_image, cover_placeholder, name_text, subtitle_text
        // and profile_button; a root that is not a LinearLayout throws ClassCastException at the
        // cast.
        return new MenuProfileHeaderBinding((LinearLayout) rootView,
                ContactAvatarBinding.bind(rootView.findViewById(R.id.avatar)),
                SettingsRequiredViews.require(rootView, R.id.cover_layout),
                SettingsRequiredViews.require(rootView, R.id.cover_image),
                SettingsRequiredViews.require(rootView, R.id.cover_placeholder),
                SettingsRequiredViews.require(rootView, R.id.name_text),
                SettingsRequiredViews.require(rootView, R.id.subtitle_text),
                SettingsRequiredViews.require(rootView, R.id.profile_button));
    }
}
