/*
 * Binds a selected contact entry, pairing the shared avatar sub-layout with a name TextView under
 * a LinearLayout root. inflate creates the view from its layout and passes it to bind, which
 * builds the nested avatar binding and looks up the name.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.quaranix.winside.engage.android.R;

/** View binding of res/layout/selected_contact.xml: a selected contact's avatar and name. */
public final class SelectedContactBinding implements ViewBinding {
    @NonNull private final LinearLayout rootView;
    @NonNull public final SelectableContactAvatarBinding avatar;
    @NonNull public final TextView name;

    private SelectedContactBinding(@NonNull LinearLayout rootView, @NonNull SelectableContactAvatarBinding avatar, @NonNull TextView name) {
        this.rootView = rootView;
        this.avatar = avatar;
        this.name = name;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static SelectedContactBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The view is inflated detached and added below only when attachToParent is true, which
        // needs a non-null parent.
        View root = inflater.inflate(R.layout.selected_contact, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static SelectedContactBinding bind(@NonNull View view) {
        // Unlike the selectable contact bindings, this method checks neither lookup before use.
        // The avatar view goes straight to the avatar bind, which then looks up its own image and
        // text.
        return new SelectedContactBinding((LinearLayout) view, SelectableContactAvatarBinding.bind(view.findViewById(R.id.avatar)),
                view.findViewById(R.id.name));
    }
}
