/*
 * Binds the selectable contact row, a LinearLayout that holds a nested contact info block and a
 * CheckBox. inflate creates the row from its layout and passes it to bind. bind finds both
 * children by id, wraps the info view in its own binding, and throws if either child is missing.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.quaranix.winside.engage.android.R;

/** View binding of res/layout/selectable_contact.xml. */
public final class SelectableContactBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;
    @NonNull
    public final SelectableContactInfoBinding info;
    @NonNull
    public final CheckBox checkBox;

    private SelectableContactBinding(@NonNull LinearLayout rootView, @NonNull SelectableContactInfoBinding info, @NonNull CheckBox checkBox) {
        this.rootView = rootView;
        this.info = info;
        this.checkBox = checkBox;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static SelectableContactBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflates with attachToParent false, so parent only supplies layout params. The view is
        // added by hand below when asked, and that step needs a non-null parent.
        View root = inflater.inflate(R.layout.selectable_contact, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static SelectableContactBinding bind(@NonNull View rootView) {
        // The id variable is updated before each lookup, so the thrown message names the first
        // view that was not found, info before checkBox.
        int id = R.id.info;
        View info = rootView.findViewById(id);
        if (info != null) {
            id = R.id.checkBox;
            CheckBox checkBox = rootView.findViewById(id);
            if (checkBox != null) {
                // The nested info binding is built only after both lookups succeed. It can still
                // throw if the info layout lacks one of its own views, such as the badge.
                return new SelectableContactBinding((LinearLayout) rootView, SelectableContactInfoBinding.bind(info), checkBox);
            }
        }
        throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
    }
}
