/*
 * Binds menu_navigation_item, a LinearLayout row with an icon and a title. inflate inflates
 * detached, attaches by hand when asked, and bind resolves both children through
 * SettingsRequiredViews.require.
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
import androidx.viewbinding.ViewBinding;
import com.quaranix.winside.engage.android.R;

/** View binding of res/layout/menu_navigation_item.xml (only the views the code uses). */
public final class MenuNavigationItemBinding implements ViewBinding {

    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ImageView icon;

    @NonNull
    public final TextView title;

    private MenuNavigationItemBinding(@NonNull LinearLayout rootView, ImageView icon, TextView title) {
        this.rootView = rootView;
        this.icon = icon;
        this.title = title;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static MenuNavigationItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.menu_navigation_item, parent, false);
        // parent must be non-null when attachToParent is true.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static MenuNavigationItemBinding bind(@NonNull View rootView) {
        // The cast throws ClassCastException for a non-LinearLayout root; icon is checked before
        // title, so with both missing the message names icon.
        return new MenuNavigationItemBinding((LinearLayout) rootView,
                SettingsRequiredViews.require(rootView, R.id.icon),
                SettingsRequiredViews.require(rootView, R.id.title));
    }
}
