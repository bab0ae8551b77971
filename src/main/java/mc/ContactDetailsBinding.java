/*
 * Binds a contact's details view to its name text, found by id under the given root. There is no
 * inflate, so the caller passes a view it already has, and binding throws NullPointerException
 * when the name text is absent.
 */
package mc;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.quaranix.winside.engage.android.R;

/** View binding of res/layout/contact_details.xml. */
public final class ContactDetailsBinding implements ViewBinding {

    @NonNull
    private final View rootView;

    @NonNull
    public final TextView nameText;

    private ContactDetailsBinding(@NonNull View rootView, @NonNull TextView nameText) {
        this.rootView = rootView;
        this.nameText = nameText;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static ContactDetailsBinding bind(@NonNull View rootView) {
        int id = R.id.nameText;
        // View.findViewById also checks the root itself, so a root that is itself the name text
        // would bind.
        TextView nameText = rootView.findViewById(id);
        if (nameText != null) {
            return new ContactDetailsBinding(rootView, nameText);
        }
        throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
    }
}
