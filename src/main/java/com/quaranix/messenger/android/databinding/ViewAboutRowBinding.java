/*
 * Wraps an already inflated About row: bind fetches the row's title text, value text and arrow
 * image by id under the given view. It keeps them in final fields beside that view, which serves
 * as the root.
 */
package com.quaranix.messenger.android.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.quaranix.winside.engage.android.R;

/** View binding of res/layout/view_about_row.xml: one About row. */
public final class ViewAboutRowBinding implements ViewBinding {

    @NonNull
    private final View rootView;

    @NonNull
    public final TextView title;

    @NonNull
    public final TextView value;

    @NonNull
    public final ImageView arrow;

    private ViewAboutRowBinding(@NonNull View rootView, @NonNull TextView title, @NonNull TextView value,
            @NonNull ImageView arrow) {
        this.rootView = rootView;
        this.title = title;
        this.value = value;
        this.arrow = arrow;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static ViewAboutRowBinding bind(@NonNull View rootView) {
        // The lookups run in argument order (title, value, arrow), each through
        // SettingsRequiredViews.require. There is no inflate here, so the caller must supply the
        // inflated row.
        return new ViewAboutRowBinding(rootView, SettingsRequiredViews.require(rootView, R.id.title),
                SettingsRequiredViews.require(rootView, R.id.value), SettingsRequiredViews.require(rootView, R.id.arrow));
    }
}
