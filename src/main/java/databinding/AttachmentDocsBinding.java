/*
 * Binds the document attachment row: an icon, a name and a description inside a LinearLayout root.
 * bind requires all three views and throws, naming the first one missing. The root itself also
 * serves as the attachment container.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.quaranix.winside.engage.android.R;

/** View binding of res/layout/attachment_docs.xml. */
public final class AttachmentDocsBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;
    /**
     * Same object as rootView; it is set in the constructor rather than looked up.
     */
    @NonNull
    public final LinearLayout attachmentContainer;
    @NonNull
    public final ImageView attachmentIcon;
    @NonNull
    public final TextView attachmentName;
    @NonNull
    public final TextView attachmentDescription;

    private AttachmentDocsBinding(@NonNull LinearLayout rootView, @NonNull ImageView attachmentIcon,
            @NonNull TextView attachmentName, @NonNull TextView attachmentDescription) {
        this.rootView = rootView;
        // The container field is the root, so changes made through either field affect the same
        // layout.
        this.attachmentContainer = rootView;
        this.attachmentIcon = attachmentIcon;
        this.attachmentName = attachmentName;
        this.attachmentDescription = attachmentDescription;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static AttachmentDocsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated detached and added to the parent only when asked; attachToParent set to true
        // needs a non-null parent.
        View root = inflater.inflate(R.layout.attachment_docs, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static AttachmentDocsBinding bind(@NonNull View rootView) {
        // The lookup order is icon, name, description, and id is updated before each one. So a
        // missing name throws with R.id.attachmentName's resource name, and the description is
        // never looked up.
        int id = R.id.attachmentIcon;
        ImageView attachmentIcon = rootView.findViewById(id);
        if (attachmentIcon != null) {
            id = R.id.attachmentName;
            TextView attachmentName = rootView.findViewById(id);
            if (attachmentName != null) {
                id = R.id.attachmentDescription;
                TextView attachmentDescription = rootView.findViewById(id);
                if (attachmentDescription != null) {
                    // The root must be a LinearLayout, or the cast throws.
                    return new AttachmentDocsBinding((LinearLayout) rootView, attachmentIcon, attachmentName, attachmentDescription);
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
    }
}
