package com.quaranix.messenger.android.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.quaranix.winside.engage.android.R;

/** View binding of res/layout/fragment_on_boarding_domain_input.xml. */
public final class FragmentOnBoardingDomainInputBinding implements ViewBinding {

    @NonNull
    private final View rootView;

    @NonNull
    public final EditText domainInput;

    @NonNull
    public final Button continueButton;

    private FragmentOnBoardingDomainInputBinding(@NonNull View rootView, @NonNull EditText domainInput,
            @NonNull Button continueButton) {
        this.rootView = rootView;
        this.domainInput = domainInput;
        this.continueButton = continueButton;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentOnBoardingDomainInputBinding bind(@NonNull View rootView) {
        EditText domainInput = rootView.findViewById(R.id.domain_input);
        Button continueButton = rootView.findViewById(R.id.continue_button);
        if (domainInput == null || continueButton == null) {
            throw new NullPointerException("Missing required view in fragment_on_boarding_domain_input");
        }
        return new FragmentOnBoardingDomainInputBinding(rootView, domainInput, continueButton);
    }
}
