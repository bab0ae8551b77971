/*
 * Binds a single phone number row whose root view is the TextView that shows the number, so the
 * binding needs no child lookups.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.quaranix.winside.engage.android.R;

/**
 * View binding of res/layout/phone_number_item.xml: the row is the phone TextView itself.
 */
public final class PhoneNumberItemBinding implements ViewBinding {

    @NonNull
    private final TextView rootView;

    @NonNull
    public final TextView phone;

    private PhoneNumberItemBinding(@NonNull TextView rootView) {
        this.rootView = rootView;
        // phone and rootView are the same TextView object, so text set through either field shows
        // in the row.
        this.phone = rootView;
    }

    @Override
    @NonNull
    public TextView getRoot() {
        return rootView;
    }

    @NonNull
    public static PhoneNumberItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.phone_number_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static PhoneNumberItemBinding bind(@NonNull View view) {
        // No lookup is done: the whole view is cast to TextView, so a layout whose root is another
        // type throws ClassCastException here.
        return new PhoneNumberItemBinding((TextView) view);
    }
}
