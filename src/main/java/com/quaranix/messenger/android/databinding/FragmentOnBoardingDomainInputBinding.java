/*
 * Binds the domain entry screen: a domain input, a continue button, and a Material text field
 * holding a domain suffix. bind looks up all four views first and builds the binding only when
 * every one exists.
 */
package com.quaranix.messenger.android.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.quaranix.winside.engage.android.R;

/** View binding of res/layout/fragment_on_boarding_domain_input.xml. */
public final class FragmentOnBoardingDomainInputBinding implements ViewBinding {

    @NonNull
    private final View rootView;

    @NonNull
    public final EditText domainInput;

    @NonNull
    public final Button continueButton;

    @NonNull
    public final TextInputLayout domainSuffixLayout;

    @NonNull
    public final TextInputEditText domainSuffix;

    /**
     * Receives views that bind, its only caller, has already checked for null.
     */
    private FragmentOnBoardingDomainInputBinding(@NonNull View rootView, @NonNull EditText domainInput,
            @NonNull Button continueButton, @NonNull TextInputLayout domainSuffixLayout,
            @NonNull TextInputEditText domainSuffix) {
        this.rootView = rootView;
        this.domainInput = domainInput;
        this.continueButton = continueButton;
        this.domainSuffixLayout = domainSuffixLayout;
        this.domainSuffix = domainSuffix;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentOnBoardingDomainInputBinding bind(@NonNull View rootView) {
        // Each lookup takes its type from the local variable. A view of another class under the
        // same id therefore throws ClassCastException here, before the null check runs.
        EditText domainInput = rootView.findViewById(R.id.domain_input);
        Button continueButton = rootView.findViewById(R.id.continue_button);
        TextInputLayout domainSuffixLayout = rootView.findViewById(R.id.domain_suffix_layout);
        TextInputEditText domainSuffix = rootView.findViewById(R.id.domain_suffix);
        // This is one combined check, so the exception does not say which of the four ids was
        // missing, only which layout.
        if (domainInput == null || continueButton == null || domainSuffixLayout == null || domainSuffix == null) {
            throw new NullPointerException("Missing required view in fragment_on_boarding_domain_input");
        }
        return new FragmentOnBoardingDomainInputBinding(rootView, domainInput, continueButton, domainSuffixLayout, domainSuffix);
    }
}
