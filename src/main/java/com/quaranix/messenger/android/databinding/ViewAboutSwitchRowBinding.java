/*
 * Wraps an already inflated crash report row: bind fetches its title, its subtitle and the
 * SwitchCompat toggle by id under the given view. It keeps them in final fields beside that root.
 */
package com.quaranix.messenger.android.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SwitchCompat;
import androidx.viewbinding.ViewBinding;

import com.quaranix.winside.engage.android.R;

/** View binding of res/layout/view_about_switch_row.xml: the crash report row. */
public final class ViewAboutSwitchRowBinding implements ViewBinding {

    @NonNull
    private final View rootView;

    @NonNull
    public final TextView title;

    @NonNull
    public final TextView subtitle;

    @NonNull
    public final SwitchCompat crashReportSwitch;

    private ViewAboutSwitchRowBinding(@NonNull View rootView, @NonNull TextView title, @NonNull TextView subtitle,
            @NonNull SwitchCompat crashReportSwitch) {
        this.rootView = rootView;
        this.title = title;
        this.subtitle = subtitle;
        this.crashReportSwitch = crashReportSwitch;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static ViewAboutSwitchRowBinding bind(@NonNull View rootView) {
        // The toggle is read from R.id.crash_report_switch into crashReportSwitch. Each view comes
        // through SettingsRequiredViews.require, and the given view itself becomes the root that
        // getRoot returns.
        return new ViewAboutSwitchRowBinding(rootView, SettingsRequiredViews.require(rootView, R.id.title),
                SettingsRequiredViews.require(rootView, R.id.subtitle), SettingsRequiredViews.require(rootView, R.id.crash_report_switch));
    }
}
