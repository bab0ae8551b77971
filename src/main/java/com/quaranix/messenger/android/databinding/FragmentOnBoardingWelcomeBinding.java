/*
 * Binds the welcome screen's login and privacy policy buttons and carries a lifecycle owner and
 * OnboardingViewModel for the screen to set and read. bind requires both buttons before
 * constructing. The two held values are plain fields with no effect on the views.
 */
package com.quaranix.messenger.android.databinding;

import android.view.View;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleOwner;
import androidx.viewbinding.ViewBinding;

import com.quaranix.messenger.android.feature.onboard.OnboardingViewModel;
import com.quaranix.winside.engage.android.R;

/** Binding of res/layout/fragment_on_boarding_welcome.xml, with its layout variable viewModel. */
public final class FragmentOnBoardingWelcomeBinding implements ViewBinding {

    @NonNull
    private final View rootView;

    @NonNull
    public final Button loginButton;

    @NonNull
    public final Button privacyPolicyButton;

    /**
     * Null until setLifecycleOwner is called, and only read back through getLifecycleOwner.
     */
    @Nullable
    private LifecycleOwner lifecycleOwner;

    @Nullable
    private OnboardingViewModel viewModel;

    /**
     * Gets both buttons after bind has already checked them for null.
     */
    private FragmentOnBoardingWelcomeBinding(@NonNull View rootView, @NonNull Button loginButton,
            @NonNull Button privacyPolicyButton) {
        this.rootView = rootView;
        this.loginButton = loginButton;
        this.privacyPolicyButton = privacyPolicyButton;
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

    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        this.lifecycleOwner = lifecycleOwner;
    }

    @Nullable
    public OnboardingViewModel getViewModel() {
        return viewModel;
    }

    /**
     * Replacing the model does not rebind anything; callers read it back with getViewModel.
     */
    public void setViewModel(@Nullable OnboardingViewModel viewModel) {
        this.viewModel = viewModel;
    }

    @NonNull
    public static FragmentOnBoardingWelcomeBinding bind(@NonNull View rootView) {
        Button loginButton = rootView.findViewById(R.id.login_button);
        Button privacyPolicyButton = rootView.findViewById(R.id.privacy_policy_button);
        // If either button is missing, binding fails with a message naming the layout, and neither
        // lookup result is kept.
        if (loginButton == null || privacyPolicyButton == null) {
            throw new NullPointerException("Missing required view in fragment_on_boarding_welcome");
        }
        return new FragmentOnBoardingWelcomeBinding(rootView, loginButton, privacyPolicyButton);
    }
}
