/*
 * Binds the report screen's layout: a toolbar, a field for the reason text and a submit button.
 * inflate builds the tree unattached, attaches it only when asked, and hands it to bind, which
 * takes all three views by id through SettingsRequiredViews.require.
 */
package com.quaranix.messenger.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;

import com.quaranix.winside.engage.android.R;

/** View binding of res/layout/activity_report_item.xml. */
public final class ActivityReportItemBinding implements ViewBinding {

    @NonNull
    private final View rootView;

    @NonNull
    public final Toolbar toolbar;

    @NonNull
    public final EditText reasonInput;

    @NonNull
    public final Button submitButton;

    private ActivityReportItemBinding(@NonNull View rootView, @NonNull Toolbar toolbar, @NonNull EditText reasonInput,
            @NonNull Button submitButton) {
        this.rootView = rootView;
        this.toolbar = toolbar;
        this.reasonInput = reasonInput;
        this.submitButton = submitButton;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityReportItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // The parent is passed only for layout params here; with attachToParent true it must be
        // non-null, since addView is called on it.
        View root = inflater.inflate(R.layout.activity_report_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityReportItemBinding bind(@NonNull View rootView) {
        // The root is kept as a plain View, so no cast is made; the lookups run in the order
        // toolbar, reason_input, submit_button.
        return new ActivityReportItemBinding(rootView, SettingsRequiredViews.require(rootView, R.id.toolbar),
                SettingsRequiredViews.require(rootView, R.id.reason_input),
                SettingsRequiredViews.require(rootView, R.id.submit_button));
    }
}
