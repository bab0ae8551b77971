/*
 * A data binding for the user profile widget. The constructor looks up every child view once.
 * `setContact` and `setNotFoundText` store their values and mark the binding dirty, which asks the
 * data binding framework for a rebind. On that rebind `executeBindings` copies the contact's name
 * and initials and the not-found text into their views. The dirty flag, guarded by the binding's
 * own lock, is what `hasPendingBindings` reports.
 */
package bindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.quaranix.winside.engage.android.R;

import widgetcontent.ContactWidgetContent;

/**
 * Data binding of res/layout/user_profile_widget.xml; its variables are the contact (name and
 * initials) and the not-found text.
 */
public class UserProfileWidgetBinding extends ViewDataBinding {

    /** The avatar part of the card: initials under the picture. */
    public static final class Avatar {
        @NonNull
        public final TextView initialsView;
        @NonNull
        public final ImageView avatarView;

        /**
         * Both ids are resolved inside the avatar root passed in, not the whole card, so the
         * lookup stays within that sub-tree.
         */
        Avatar(@NonNull View root) {
            initialsView = root.findViewById(R.id.initialsView);
            avatarView = root.findViewById(R.id.avatarView);
        }
    }

    @NonNull public final TextView noContactText;
    @NonNull public final LinearLayout contactContainer;
    @NonNull public final Avatar contactAvatar;
    @NonNull public final TextView name;
    @NonNull public final View externalWorkspaceMember;
    @NonNull public final LinearLayout contactDetail;
    @NonNull public final TextView emailLabel;
    @NonNull public final TextView email;
    @NonNull public final TextView phoneLabel;
    @NonNull public final TextView phone;
    @NonNull public final TextView departmentLabel;
    @NonNull public final TextView department;

    @Nullable private ContactWidgetContent contact;
    @Nullable private String notFoundText;
    private boolean dirty;

    protected UserProfileWidgetBinding(@NonNull View root) {
        // No binding component and zero local observable fields are passed, which is why
        // `onFieldChange` never has anything to handle.
        super((Object) null, root, 0);
        noContactText = root.findViewById(R.id.noContactText);
        contactContainer = root.findViewById(R.id.contactContainer);
        contactAvatar = new Avatar(root.findViewById(R.id.contactAvatar));
        name = root.findViewById(R.id.name);
        externalWorkspaceMember = root.findViewById(R.id.externalWorkspaceMember);
        contactDetail = root.findViewById(R.id.contactDetail);
        emailLabel = root.findViewById(R.id.emailLabel);
        email = root.findViewById(R.id.email);
        phoneLabel = root.findViewById(R.id.phoneLabel);
        phone = root.findViewById(R.id.phone);
        departmentLabel = root.findViewById(R.id.departmentLabel);
        department = root.findViewById(R.id.department);
        // Stores this binding on the root view so that the framework can find the binding again
        // from that view.
        setRootTag(root);
    }

    @NonNull
    public static UserProfileWidgetBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.user_profile_widget, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        // The constructor does its own lookups, so inflating and binding are a single step here.
        return new UserProfileWidgetBinding(root);
    }

    @Nullable
    public ContactWidgetContent getContact() {
        return contact;
    }

    public void setContact(@Nullable ContactWidgetContent contact) {
        this.contact = contact;
        // Any call, even with the same value, marks the binding dirty. The views change on the
        // next rebind, not during this call.
        invalidateAll();
    }

    @Nullable
    public String getNotFoundText() {
        return notFoundText;
    }

    public void setNotFoundText(@Nullable String notFoundText) {
        this.notFoundText = notFoundText;
        invalidateAll();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Returning false tells generic callers that no variable id is handled here; values reach
        // this binding only through the typed setters.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            dirty = true;
        }
        // `requestRebind` schedules `executeBindings` rather than running it immediately.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return dirty;
        }
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            // The flag is cleared before the values are read. A setter that runs during the copy
            // therefore sets it again and requests another rebind, so its value is not lost.
            dirty = false;
        }
        // With no contact, the name and the initials get null, which a TextView shows as empty
        // text.
        name.setText(contact == null ? null : contact.name);
        contactAvatar.initialsView.setText(contact == null ? null : contact.initials);
        noContactText.setText(notFoundText);
    }
}
