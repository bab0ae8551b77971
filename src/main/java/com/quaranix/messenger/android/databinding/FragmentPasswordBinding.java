/*
 * Binds the password screen's views and applies a PasswordFragmentUIModel to the texts of the
 * switch and reset buttons. setUiModel stores the model, marks bit 1 in dirtyFlags and asks for a
 * rebind. executeBindings later takes and clears the flags under the same lock and copies both
 * texts from the model. The other data-binding hooks report no variables and no observed fields,
 * so uiModel changes only through setUiModel.
 */
package com.quaranix.messenger.android.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.chaos.view.PinView;
import com.google.android.material.textfield.TextInputLayout;
import com.quaranix.winside.engage.android.R;

import security.PasswordFragmentUIModel;

/**
 * Data binding of res/layout/fragment_password.xml. Its variable uiModel drives the texts of the
 * switch (app lock options) and reset buttons.
 */
public class FragmentPasswordBinding extends ViewDataBinding {

    @NonNull
    public final TextView title;

    @NonNull
    public final TextView messageText;

    @NonNull
    public final PinView inputPin;

    @NonNull
    public final TextInputLayout inputPassword;

    @NonNull
    public final TextView errorText;

    @NonNull
    public final Button biometricButton;

    @NonNull
    public final Button switchInputButton;

    @NonNull
    public final Button resetButton;

    @Nullable
    public PasswordFragmentUIModel uiModel;

    /** Bit 1: uiModel changed since the last bind. */
    public long dirtyFlags = 1L;

    private FragmentPasswordBinding(@NonNull View root) {
        // Passes no binding component and zero observed local fields, matching onFieldChange,
        // which never handles one.
        super((Object) null, root, 0);
        title = SettingsRequiredViews.require(root, R.id.title);
        messageText = SettingsRequiredViews.require(root, R.id.message_text);
        inputPin = SettingsRequiredViews.require(root, R.id.input_pin);
        inputPassword = SettingsRequiredViews.require(root, R.id.input_password);
        errorText = SettingsRequiredViews.require(root, R.id.error_text);
        biometricButton = SettingsRequiredViews.require(root, R.id.biometric_button);
        switchInputButton = SettingsRequiredViews.require(root, R.id.switch_input_button);
        resetButton = SettingsRequiredViews.require(root, R.id.reset_button);
        // Tags the root with this binding, as ViewDataBinding uses to find the binding from its
        // view later.
        setRootTag(root);
    }

    @NonNull
    public static FragmentPasswordBinding bind(@NonNull View view) {
        return new FragmentPasswordBinding(view);
    }

    public void setUiModel(@Nullable PasswordFragmentUIModel uiModel) {
        this.uiModel = uiModel;
        synchronized (this) {
            // Marking under the lock pairs with executeBindings, which reads and clears the flags
            // under the same lock, so a mark set during a bind is not lost.
            dirtyFlags |= 1L;
        }
        requestRebind();
    }

    @Override
    public void requestRebind() {
        super.requestRebind();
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
            dirtyFlags = 1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return dirtyFlags != 0L;
        }
    }

    @Override
    protected void executeBindings() {
        long flags;
        synchronized (this) {
            flags = dirtyFlags;
            dirtyFlags = 0L;
        }
        PasswordFragmentUIModel model = uiModel;
        // The flags start at 1, so the first bind applies the texts. For example, after
        // setUiModel(m) the flags read 1 and both buttons take m's texts; a second pass then reads
        // 0 and does nothing. A null model leaves the texts as they were.
        if ((flags & 1L) != 0L && model != null) {
            switchInputButton.setText(model.getOptionsButtonText());
            resetButton.setText(model.getResetButtonText());
        }
    }
}
