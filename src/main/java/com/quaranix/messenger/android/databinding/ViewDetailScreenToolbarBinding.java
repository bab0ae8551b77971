package com.quaranix.messenger.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;

import com.quaranix.winside.engage.android.R;

/**
 * View binding of res/layout/view_detail_screen_toolbar.xml. Screens bind it on their own root,
 * which includes the toolbar, so the views are looked up below the given view.
 */
public final class ViewDetailScreenToolbarBinding implements ViewBinding {

    @NonNull
    private final View rootView;

    @NonNull
    public final Toolbar toolbar;

    @NonNull
    public final ImageButton backButton;

    /** The back button, under the name the media screen uses. */
    @NonNull
    public final ImageButton backIcon;

    @NonNull
    public final ImageButton closeButton;

    @NonNull
    public final TextView categoryTitle;

    @NonNull
    public final TextView toolbarTitle;

    @NonNull
    public final TextView titleText;

    @NonNull
    public final ImageView actionButton;

    @NonNull
    public final ImageView toolbarAction;

    /** The toolbar, its title and its back button, under the names the bookmarks screen uses. */
    @NonNull
    public final Toolbar detailScreenToolbar;

    @NonNull
    public final TextView detailScreenToolbarTitle;

    @NonNull
    public final ImageButton detailScreenToolbarBack;

    private ViewDetailScreenToolbarBinding(@NonNull View rootView, @NonNull Toolbar toolbar,
            @NonNull ImageButton backButton, @NonNull TextView categoryTitle, @NonNull TextView toolbarTitle,
            @NonNull ImageView toolbarAction) {
        this.rootView = rootView;
        this.toolbar = toolbar;
        this.backButton = backButton;
        this.backIcon = backButton;
        this.closeButton = backButton;
        this.categoryTitle = categoryTitle;
        this.toolbarTitle = toolbarTitle;
        this.toolbarAction = toolbarAction;
        this.titleText = toolbarTitle;
        this.actionButton = toolbarAction;
        this.detailScreenToolbar = toolbar;
        this.detailScreenToolbarTitle = toolbarTitle;
        this.detailScreenToolbarBack = backButton;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static ViewDetailScreenToolbarBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.view_detail_screen_toolbar, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ViewDetailScreenToolbarBinding bind(@NonNull View rootView) {
        return new ViewDetailScreenToolbarBinding(rootView, SettingsRequiredViews.require(rootView, R.id.toolbar),
                SettingsRequiredViews.require(rootView, R.id.back_button),
                SettingsRequiredViews.require(rootView, R.id.category_title),
                SettingsRequiredViews.require(rootView, R.id.toolbar_title),
                SettingsRequiredViews.require(rootView, R.id.toolbar_action));
    }

    /** The title, under the name the security screen uses. */
    @NonNull
    public TextView getTxtTitle() {
        return toolbarTitle;
    }

    /** The back button, under the name the security screen uses. */
    @NonNull
    public ImageButton getBtnBack() {
        return backButton;
    }

    /** The title, under the name the file details screen uses. */
    @NonNull
    public TextView getTitle() {
        return toolbarTitle;
    }

    /** The save button the group details screen shows while its name input has text. */
    @NonNull
    public View getSaveButton() {
        return SettingsRequiredViews.require(rootView, R.id.save_button);
    }
}
