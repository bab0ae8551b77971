/*
 * Data binding for the settings screen: the constructor finds the toolbar, dividers and row
 * includes by id and wraps each included row in its own binding. A model given to setViewModel
 * marks the binding dirty and asks for a rebind; executeBindings then copies the model's current
 * screen title into the toolbar. The dirty flag is shared by invalidateAll, hasPendingBindings and
 * executeBindings under the binding's own lock.
 */
package com.quaranix.messenger.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.ViewDataBinding;

import com.quaranix.messenger.android.feature.settings.SettingsViewModel;
import com.quaranix.winside.engage.android.R;

/**
 * Data binding of res/layout/activity_settings.xml. Its variable viewModel drives the toolbar
 * title (screenTitle).
 */
public class ActivitySettingsBinding extends ViewDataBinding {

    @NonNull
    public final Toolbar toolbar;

    @NonNull
    public final ViewSettingEnableNotificationsBinding settingEnableNotifications;

    @NonNull
    public final ViewItemSettingsBinding securityItem;

    @NonNull
    public final ViewItemSettingsBinding languageItem;

    @NonNull
    public final View feedbackTopDivider;

    @NonNull
    public final ViewItemSettingsBinding feedbackReminderItem;

    @NonNull
    public final View feedbackBottomDivider;

    @NonNull
    public final ViewItemSettingsBinding sendFeedbackItem;

    @NonNull
    public final ViewItemSettingsBinding licensesItem;

    @Nullable
    private SettingsViewModel viewModel;

    /**
     * Starts true, so hasPendingBindings reports work before the first pass of executeBindings.
     */
    private boolean dirty = true;

    private ActivitySettingsBinding(@NonNull View root) {
        // No binding component and zero observed local fields are passed to ViewDataBinding, so no
        // field changes are tracked automatically.
        super((Object) null, root, 0);
        toolbar = SettingsRequiredViews.require(root, R.id.toolbar);
        // Included rows are found as views and then bound, so each item field is a child binding
        // over the views inside that row.
        settingEnableNotifications = ViewSettingEnableNotificationsBinding.bind(SettingsRequiredViews.require(root, R.id.setting_enable_notifications));
        securityItem = ViewItemSettingsBinding.bind(SettingsRequiredViews.require(root, R.id.security_item));
        languageItem = ViewItemSettingsBinding.bind(SettingsRequiredViews.require(root, R.id.language_item));
        feedbackTopDivider = SettingsRequiredViews.require(root, R.id.feedback_top_divider);
        feedbackReminderItem = ViewItemSettingsBinding.bind(SettingsRequiredViews.require(root, R.id.feedback_reminder_item));
        feedbackBottomDivider = SettingsRequiredViews.require(root, R.id.feedback_bottom_divider);
        sendFeedbackItem = ViewItemSettingsBinding.bind(SettingsRequiredViews.require(root, R.id.send_feedback_item));
        licensesItem = ViewItemSettingsBinding.bind(SettingsRequiredViews.require(root, R.id.licenses_item));
        // Tags the root with this binding so data binding utilities can recover it from the view.
        setRootTag(root);
    }

    @NonNull
    public static ActivitySettingsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_settings, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivitySettingsBinding bind(@NonNull View view) {
        return new ActivitySettingsBinding(view);
    }

    @Nullable
    public SettingsViewModel getViewModel() {
        return viewModel;
    }

    public void setViewModel(@Nullable SettingsViewModel viewModel) {
        this.viewModel = viewModel;
        invalidateAll();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            dirty = true;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return dirty;
        }
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            // Cleared before the model is read, so a setViewModel call during this pass sets the
            // flag again and brings another pass.
            dirty = false;
        }
        SettingsViewModel model = viewModel;
        if (model != null) {
            // The title is read once per pass with getValue; later changes to screenTitle reach
            // the toolbar only after another invalidation. With no model the title is left as it
            // is.
            toolbar.setTitle(model.getScreenTitle().getValue());
        }
    }
}
