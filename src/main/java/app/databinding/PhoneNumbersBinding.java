/*
 * Binds the phone numbers layout: a RecyclerView of numbers and a close control under a
 * LinearLayout root. inflate creates the tree and passes its root to bind. bind casts the root and
 * finds the two children by id without checking them.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.quaranix.winside.engage.android.R;

/**
 * View binding of res/layout/phone_numbers.xml: the numbers' list and the close button.
 */
public final class PhoneNumbersBinding implements ViewBinding {

    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final RecyclerView list;

    /**
     * close is typed as plain View, so only View members such as click listeners are available
     * without a cast.
     */
    @NonNull
    public final View close;

    private PhoneNumbersBinding(@NonNull LinearLayout rootView, @NonNull RecyclerView list, @NonNull View close) {
        this.rootView = rootView;
        this.list = list;
        this.close = close;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static PhoneNumbersBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.phone_numbers, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        // parent must be non-null when attachToParent is true, since addView is called on it.
        return bind(root);
    }

    @NonNull
    public static PhoneNumbersBinding bind(@NonNull View view) {
        // findViewById returns null for an id not in the tree, and neither result is checked here,
        // unlike the bindings that throw and name the missing id.
        return new PhoneNumbersBinding((LinearLayout) view, view.findViewById(R.id.list), view.findViewById(R.id.close));
    }
}
