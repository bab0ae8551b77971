/*
 * Binds the contact info block: an avatar sub-layout, first and last name, a subtitle and a badge,
 * all under a LinearLayout root. bind walks the five ids in a fixed order and stops at the first
 * lookup that returns null, reporting that id. Only when all lookups succeed does it build the
 * nested avatar binding and the instance. The selectable contact row reuses this binding for its
 * info child.
 */
package databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.quaranix.winside.engage.android.R;

/** View binding of res/layout/selectable_contact_info.xml. */
public final class SelectableContactInfoBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;
    @NonNull
    public final SelectableContactAvatarBinding avatar;
    @NonNull
    public final TextView firstName;
    @NonNull
    public final TextView lastName;
    @NonNull
    public final TextView subtitleLayout;
    @NonNull
    public final View badge;

    private SelectableContactInfoBinding(@NonNull LinearLayout rootView, @NonNull SelectableContactAvatarBinding avatar,
            @NonNull TextView firstName, @NonNull TextView lastName, @NonNull TextView subtitleLayout, @NonNull View badge) {
        this.rootView = rootView;
        this.avatar = avatar;
        this.firstName = firstName;
        this.lastName = lastName;
        this.subtitleLayout = subtitleLayout;
        this.badge = badge;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static SelectableContactInfoBinding bind(@NonNull View rootView) {
        // id is reassigned before each lookup, so after a failed check it still names the missing
        // view. For example, if firstName is found but lastName is not, the message names
        // lastName, and subtitleLayout and badge are never looked up.
        int id = R.id.avatar;
        View avatar = rootView.findViewById(id);
        if (avatar != null) {
            id = R.id.firstName;
            TextView firstName = rootView.findViewById(id);
            if (firstName != null) {
                id = R.id.lastName;
                TextView lastName = rootView.findViewById(id);
                if (lastName != null) {
                    id = R.id.subtitleLayout;
                    TextView subtitleLayout = rootView.findViewById(id);
                    if (subtitleLayout != null) {
                        id = R.id.badge;
                        View badge = rootView.findViewById(id);
                        if (badge != null) {
                            // The avatar view found here must itself contain the avatar image and
                            // text. Otherwise the nested bind throws its own missing-view error,
                            // naming the avatar's child id rather than one of these.
                            return new SelectableContactInfoBinding((LinearLayout) rootView, SelectableContactAvatarBinding.bind(avatar),
                                    firstName, lastName, subtitleLayout, badge);
                        }
                    }
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
    }
}
