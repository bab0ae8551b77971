/*
 * Binds a contact row: a linear layout with a nested avatar, a name, a job title, a title and an
 * online marker view. bind checks the five children in a fixed order. Only after all five are
 * found does it wrap the avatar subtree with ContactAvatarBinding.bind, which in turn requires its
 * own image and initials. inflate produces a row without attaching it, adds it to the parent on
 * request, and then binds it.
 */
package com.quaranix.messenger.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.quaranix.winside.engage.android.R;

/** View binding of res/layout/contact.xml. */
public final class ContactBinding implements ViewBinding {

    @NonNull
    private final LinearLayout rootView;

    /**
     * A binding of its own over the avatar subtree, so its children are reached as avatar.image
     * and avatar.initials.
     */
    @NonNull
    public final ContactAvatarBinding avatar;

    @NonNull
    public final TextView name;

    @NonNull
    public final TextView jobTitle;

    @NonNull
    public final TextView title;

    /**
     * Typed only as View, so callers get plain View methods such as visibility but nothing
     * widget-specific.
     */
    @NonNull
    public final View online;

    private ContactBinding(@NonNull LinearLayout rootView, @NonNull ContactAvatarBinding avatar, @NonNull TextView name,
            @NonNull TextView jobTitle, @NonNull TextView title, @NonNull View online) {
        this.rootView = rootView;
        this.avatar = avatar;
        this.name = name;
        this.jobTitle = jobTitle;
        this.title = title;
        this.online = online;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ContactBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        View root = inflater.inflate(R.layout.contact, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ContactBinding bind(@NonNull View rootView) {
        // Each nested check overwrites id before its lookup, so when the chain stops the exception
        // names the view that was missing. For example, a row that lacks only jobTitle reports
        // jobTitle.
        int id = R.id.avatar;
        View avatar = rootView.findViewById(id);
        if (avatar != null) {
            id = R.id.name;
            TextView name = rootView.findViewById(id);
            if (name != null) {
                id = R.id.jobTitle;
                TextView jobTitle = rootView.findViewById(id);
                if (jobTitle != null) {
                    id = R.id.title;
                    TextView title = rootView.findViewById(id);
                    if (title != null) {
                        id = R.id.online;
                        View online = rootView.findViewById(id);
                        if (online != null) {
                            // The nested bind can still throw if the avatar subtree lacks image or
                            // initials, so a row can pass all five checks here and still fail. The
                            // cast also requires the root to be a LinearLayout.
                            return new ContactBinding((LinearLayout) rootView, ContactAvatarBinding.bind(avatar), name,
                                    jobTitle, title, online);
                        }
                    }
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
    }
}
