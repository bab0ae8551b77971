/*
 * Binds the login screen: its login and biometric forms, the authentication provider list,
 * username and password inputs, action buttons, and help and error texts, plus a stored lifecycle
 * owner and OnboardingViewModel. bind verifies only the login button before the constructor looks
 * every view up by id. The provider list and both inputs are exposed under two field names that
 * point at the same objects, so code reading either name sees the same view and its state.
 */
package com.quaranix.messenger.android.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.quaranix.messenger.android.feature.onboard.OnboardingViewModel;
import com.quaranix.winside.engage.android.R;

/**
 * Binding of res/layout/fragment_on_boarding_login.xml, with its layout variable viewModel. The
 * provider list and the two inputs are read under two names each.
 */
public final class FragmentOnBoardingLoginBinding implements ViewBinding {

    @NonNull
    private final View rootView;

    @NonNull
    public final LinearLayout loginForm;

    @NonNull
    public final LinearLayout biometricForm;

    @NonNull
    public final RecyclerView rvAuthenticationProvider;

    @NonNull
    public final RecyclerView authProviderList;

    @NonNull
    public final Button btnLogin;

    @NonNull
    public final Button switchButton;

    @NonNull
    public final TextView tvResetPassword;

    @NonNull
    public final EditText tvUsername;

    @NonNull
    public final EditText userNameInput;

    @NonNull
    public final EditText tvPassword;

    @NonNull
    public final EditText passwordInput;

    @NonNull
    public final TextView tvForgotPassword;

    @NonNull
    public final TextView tvForgotPasswordDesc;

    @NonNull
    public final TextView loginErrorTextView;

    /**
     * Held for the screen; it stays null until setLifecycleOwner is called.
     */
    @Nullable
    private LifecycleOwner lifecycleOwner;

    @Nullable
    private OnboardingViewModel viewModel;

    /**
     * Reached only from bind, after its btn_login check.
     */
    private FragmentOnBoardingLoginBinding(@NonNull View rootView) {
        this.rootView = rootView;
        this.loginForm = rootView.findViewById(R.id.login_form);
        this.biometricForm = rootView.findViewById(R.id.biometric_form);
        this.rvAuthenticationProvider = rootView.findViewById(R.id.rv_authentication_provider);
        // Must stay after the line that assigns rvAuthenticationProvider, because Java does not
        // allow reading a final field before it is assigned.
        this.authProviderList = rvAuthenticationProvider;
        this.btnLogin = rootView.findViewById(R.id.btn_login);
        this.switchButton = rootView.findViewById(R.id.switch_button);
        this.tvResetPassword = rootView.findViewById(R.id.tv_reset_password);
        this.tvUsername = rootView.findViewById(R.id.tv_username);
        // Same object as tvUsername, so text typed into one name is visible through the other.
        // passwordInput and tvPassword below work the same way.
        this.userNameInput = tvUsername;
        this.tvPassword = rootView.findViewById(R.id.tv_password);
        this.passwordInput = tvPassword;
        this.tvForgotPassword = rootView.findViewById(R.id.tv_forgot_password);
        this.tvForgotPasswordDesc = rootView.findViewById(R.id.tv_forgot_password_desc);
        this.loginErrorTextView = rootView.findViewById(R.id.login_error_text_view);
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
     * Only stores the model; no view is updated from it here.
     */
    public void setViewModel(@Nullable OnboardingViewModel viewModel) {
        this.viewModel = viewModel;
    }

    @NonNull
    public static FragmentOnBoardingLoginBinding bind(@NonNull View rootView) {
        // A layout lacking btn_login fails at bind, with a message naming the layout rather than
        // the id.
        if (rootView.findViewById(R.id.btn_login) == null) {
            throw new NullPointerException("Missing required view in fragment_on_boarding_login");
        }
        return new FragmentOnBoardingLoginBinding(rootView);
    }
}
