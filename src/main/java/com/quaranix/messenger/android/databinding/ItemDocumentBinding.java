/*
 * Binds item_document, a RelativeLayout row holding an inner item root, an icon, name and author
 * texts and a menu button. inflate always inflates detached, attaches by hand when asked, and
 * hands off to bind. bind finds each child through SettingsRequiredViews.require, so a missing
 * view fails at bind time instead of on first use.
 */
package com.quaranix.messenger.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import com.quaranix.winside.engage.android.R;

/** View binding of res/layout/item_document.xml (only the views the code uses). */
public final class ItemDocumentBinding implements ViewBinding {

    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final LinearLayout itemRoot;

    @NonNull
    public final ImageView iconImage;

    @NonNull
    public final TextView nameText;

    @NonNull
    public final TextView authorText;

    @NonNull
    public final ImageView menuButton;

    /**
     * Only rootView is annotated here, but bind never passes null for the others because require
     * throws first.
     */
    private ItemDocumentBinding(@NonNull RelativeLayout rootView, LinearLayout itemRoot, ImageView iconImage, TextView nameText, TextView authorText, ImageView menuButton) {
        this.rootView = rootView;
        this.itemRoot = itemRoot;
        this.iconImage = iconImage;
        this.nameText = nameText;
        this.authorText = authorText;
        this.menuButton = menuButton;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemDocumentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing parent while not attaching lets the inflater build layout params from the
        // parent's type without adding the view.
        View root = inflater.inflate(R.layout.item_document, parent, false);
        // attachToParent with a null parent throws on addView.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemDocumentBinding bind(@NonNull View rootView) {
        // The root cast throws ClassCastException if the layout root is not a RelativeLayout;
        // lookups then run in order starting with item_root, so the first missing id is the one
        // named.
        return new ItemDocumentBinding((RelativeLayout) rootView,
                SettingsRequiredViews.require(rootView, R.id.item_root),
                SettingsRequiredViews.require(rootView, R.id.icon_image),
                SettingsRequiredViews.require(rootView, R.id.name_text),
                SettingsRequiredViews.require(rootView, R.id.author_text),
                SettingsRequiredViews.require(rootView, R.id.menu_button));
    }
}
