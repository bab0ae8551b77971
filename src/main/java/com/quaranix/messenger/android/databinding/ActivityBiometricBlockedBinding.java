/*
 * Holds the biometric-blocked screen's message text and continue button under a LinearLayout root.
 * inflate builds the view tree detached and attaches it only on request. It then passes the tree
 * to bind, which looks up and checks both views. The constructor just stores what bind found.
 */
package com.quaranix.messenger.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.quaranix.winside.engage.android.R;

/** View binding of res/layout/activity_biometric_blocked.xml. */
public final class ActivityBiometricBlockedBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;
    @NonNull
    public final TextView txtMsg;
    @NonNull
    public final Button btnContinue;

    private ActivityBiometricBlockedBinding(@NonNull LinearLayout rootView, @NonNull TextView txtMsg,
            @NonNull Button btnContinue) {
        this.rootView = rootView;
        this.txtMsg = txtMsg;
        this.btnContinue = btnContinue;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityBiometricBlockedBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent and leaves the view unattached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityBiometricBlockedBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Attach is false here and the view is added by hand afterwards. This way bind always
        // receives the layout's own root rather than the parent, which inflating with attach set
        // to true would return.
        View root = inflater.inflate(R.layout.activity_biometric_blocked, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityBiometricBlockedBinding bind(@NonNull View rootView) {
        // Both lookups run before the check, so a single test covers a missing view of either
        // kind.
        TextView txtMsg = rootView.findViewById(R.id.txtMsg);
        Button btnContinue = rootView.findViewById(R.id.btnContinue);
        if (txtMsg == null || btnContinue == null) {
            // Only the first missing id is named. If both views are missing, the message names
            // txtMsg.
            throw new NullPointerException("Missing required view with ID: "
                    + rootView.getResources().getResourceName(txtMsg == null ? R.id.txtMsg : R.id.btnContinue));
        }
        // The cast expects the layout's root to be a LinearLayout. A root of any other type fails
        // here with a ClassCastException.
        return new ActivityBiometricBlockedBinding((LinearLayout) rootView, txtMsg, btnContinue);
    }
}
