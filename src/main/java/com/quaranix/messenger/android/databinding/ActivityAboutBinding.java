/*
 * Binds the about screen's layout: its toolbar and seven rows, each row's included layout wrapped
 * in its own row binding. The data-binding hooks all report nothing to do. invalidateAll only
 * schedules a rebind, which reaches an empty executeBindings.
 */
package com.quaranix.messenger.android.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.ViewDataBinding;

import com.quaranix.winside.engage.android.R;

/** Data binding of res/layout/activity_about.xml; it has no variables, so nothing to rebind. */
public class ActivityAboutBinding extends ViewDataBinding {

    @NonNull
    public final Toolbar toolbar;

    @NonNull
    public final ViewAboutRowBinding termsOfUseRow;

    @NonNull
    public final ViewAboutRowBinding privacyPolicyRow;

    @NonNull
    public final ViewAboutRowBinding legalInformationRow;

    @NonNull
    public final ViewAboutSwitchRowBinding crashReportRow;

    @NonNull
    public final ViewAboutRowBinding domainRow;

    @NonNull
    public final ViewAboutRowBinding appVersionRow;

    @NonNull
    public final ViewAboutRowBinding serverVersionRow;

    private ActivityAboutBinding(@NonNull View root) {
        // There is no binding component and there are zero local fields. No observable field is
        // registered, which is why onFieldChange has nothing to react to.
        super((Object) null, root, 0);
        // Each view is looked up by id under root before its row binding wraps it. None of the
        // lookups depends on another, so their order is free.
        toolbar = SettingsRequiredViews.require(root, R.id.toolbar);
        termsOfUseRow = ViewAboutRowBinding.bind(SettingsRequiredViews.require(root, R.id.terms_of_use_row));
        privacyPolicyRow = ViewAboutRowBinding.bind(SettingsRequiredViews.require(root, R.id.privacy_policy_row));
        legalInformationRow = ViewAboutRowBinding.bind(SettingsRequiredViews.require(root, R.id.legal_information_row));
        crashReportRow = ViewAboutSwitchRowBinding.bind(SettingsRequiredViews.require(root, R.id.crash_report_row));
        domainRow = ViewAboutRowBinding.bind(SettingsRequiredViews.require(root, R.id.domain_row));
        appVersionRow = ViewAboutRowBinding.bind(SettingsRequiredViews.require(root, R.id.app_version_row));
        serverVersionRow = ViewAboutRowBinding.bind(SettingsRequiredViews.require(root, R.id.server_version_row));
        // Tags the root with this binding so the data-binding library can find the binding again
        // from the view.
        setRootTag(root);
    }

    @NonNull
    public static ActivityAboutBinding bind(@NonNull View view) {
        // Each call builds a new binding over the given view. Nothing is cached here.
        return new ActivityAboutBinding(view);
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // False tells the caller that the layout declares no variable with that id.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public void invalidateAll() {
        // Schedules a rebind even though executeBindings has no work.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Always false, as no binding step ever waits.
        return false;
    }

    @Override
    protected void executeBindings() {
    }
}
