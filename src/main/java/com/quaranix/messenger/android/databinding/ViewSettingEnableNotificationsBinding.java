/*
 * Wraps the notifications row of the settings screen: bind casts the already inflated root to
 * LinearLayout. It then fetches the row's title, its subtitle and the message for disabled
 * notifications through SettingsRequiredViews.require, keeping all three beside the root.
 */
package com.quaranix.messenger.android.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.quaranix.winside.engage.android.R;

/** View binding of res/layout/view_setting_enable_notifications.xml: the settings screen's notifications row. */
public final class ViewSettingEnableNotificationsBinding implements ViewBinding {

    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView title;

    @NonNull
    public final TextView subtitleText;

    @NonNull
    public final TextView notificationDisabledMessage;

    private ViewSettingEnableNotificationsBinding(@NonNull LinearLayout rootView, @NonNull TextView title,
            @NonNull TextView subtitleText, @NonNull TextView notificationDisabledMessage) {
        this.rootView = rootView;
        this.title = title;
        this.subtitleText = subtitleText;
        this.notificationDisabledMessage = notificationDisabledMessage;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ViewSettingEnableNotificationsBinding bind(@NonNull View rootView) {
        // The subtitle comes from R.id.subtitle_text and lands in subtitleText. A root that is not
        // a LinearLayout fails the cast with ClassCastException.
        return new ViewSettingEnableNotificationsBinding((LinearLayout) rootView,
                SettingsRequiredViews.require(rootView, R.id.title), SettingsRequiredViews.require(rootView, R.id.subtitle_text),
                SettingsRequiredViews.require(rootView, R.id.notification_disabled_message));
    }
}
