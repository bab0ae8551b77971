/*
 * Holds the change-password screen's error text, back and save buttons and three password inputs,
 * plus a lifecycle owner and an OnboardingViewModel set by the screen. bind checks for the save
 * button, and the constructor then looks up every other view by id. The lifecycle owner and view
 * model are only stored and returned, and nothing in this class reacts when they change.
 */
package com.quaranix.messenger.android.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleOwner;
import androidx.viewbinding.ViewBinding;

import com.quaranix.messenger.android.feature.onboard.OnboardingViewModel;
import com.quaranix.winside.engage.android.R;

/** Binding of res/layout/fragment_on_boarding_change_password.xml, with its layout variable viewModel. */
public final class FragmentOnBoardingChangePasswordBinding implements ViewBinding {

    @NonNull
    private final View rootView;

    @NonNull
    public final TextView errorTextView;

    @NonNull
    public final Button backButton;

    @NonNull
    public final Button saveButton;

    @NonNull
    public final EditText currentPasswordInput;

    @NonNull
    public final EditText newPasswordInput;

    @NonNull
    public final EditText confirmPasswordInput;

    @Nullable
    private LifecycleOwner lifecycleOwner;

    @Nullable
    private OnboardingViewModel viewModel;

    /**
     * Looks each view up from the root itself, so it is reached only through bind after its
     * save_button check.
     */
    private FragmentOnBoardingChangePasswordBinding(@NonNull View rootView) {
        this.rootView = rootView;
        this.errorTextView = rootView.findViewById(R.id.error_text_view);
        this.backButton = rootView.findViewById(R.id.back_button);
        this.saveButton = rootView.findViewById(R.id.save_button);
        this.currentPasswordInput = rootView.findViewById(R.id.current_password_input);
        this.newPasswordInput = rootView.findViewById(R.id.new_password_input);
        this.confirmPasswordInput = rootView.findViewById(R.id.confirm_password_input);
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    @Nullable
    public LifecycleOwner getLifecycleOwner() {
        return lifecycleOwner;
    }

    /**
     * Replaces any earlier owner; passing null clears it.
     */
    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        this.lifecycleOwner = lifecycleOwner;
    }

    @Nullable
    public OnboardingViewModel getViewModel() {
        return viewModel;
    }

    public void setViewModel(@Nullable OnboardingViewModel viewModel) {
        this.viewModel = viewModel;
    }

    @NonNull
    public static FragmentOnBoardingChangePasswordBinding bind(@NonNull View rootView) {
        // The presence of save_button is the one check made before construction. The error message
        // names the layout, not the id.
        if (rootView.findViewById(R.id.save_button) == null) {
            throw new NullPointerException("Missing required view in fragment_on_boarding_change_password");
        }
        return new FragmentOnBoardingChangePasswordBinding(rootView);
    }
}
