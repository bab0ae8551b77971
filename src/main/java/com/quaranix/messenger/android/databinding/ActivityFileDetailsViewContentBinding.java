package com.quaranix.messenger.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.quaranix.messenger.android.io.persistence.data.FileDetails;
import com.quaranix.winside.engage.android.R;

/**
 * View binding of the file details content (res/layout/activity_file_details_view_content.xml, and
 * the same views inside activity_file_details.xml): the file's name and description, shown from the
 * bound {@link #getItem() item}, and the comments sheet.
 */
public final class ActivityFileDetailsViewContentBinding implements ViewBinding {

    @NonNull
    private final View rootView;

    /** The content area, with its comments sheet. */
    @NonNull
    public final Content content;

    @Nullable
    private FileDetails item;

    private ActivityFileDetailsViewContentBinding(@NonNull View rootView) {
        this.rootView = rootView;
        this.content = new Content(new Sheet(rootView.findViewById(R.id.bottomSheet)));
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    @Nullable
    public FileDetails getItem() {
        return item;
    }

    /** Shows [item]'s name (its display name where it has one) and description. */
    public void setItem(@Nullable FileDetails item) {
        this.item = item;
        TextView name = rootView.findViewById(R.id.fileName);
        TextView description = rootView.findViewById(R.id.descriptionText);
        if (name != null) {
            name.setText(item == null ? null : item.displayName != null ? item.displayName : item.name);
        }
        if (description != null) {
            description.setText(item == null ? null : item.description);
        }
    }

    /** The content area of the screen. */
    public static final class Content {
        @NonNull
        public final Sheet sheet;

        Content(@NonNull Sheet sheet) {
            this.sheet = sheet;
        }
    }

    /** The comments sheet: shown only where the social parts (likes, comments) are enabled. */
    public static final class Sheet {
        @Nullable
        private final View view;
        private boolean socialEnabled = true;

        Sheet(@Nullable View view) {
            this.view = view;
        }

        public boolean getSocialEnabled() {
            return socialEnabled;
        }

        public void setSocialEnabled(boolean socialEnabled) {
            this.socialEnabled = socialEnabled;
            if (view != null) {
                view.setVisibility(socialEnabled ? View.VISIBLE : View.GONE);
            }
        }
    }

    @NonNull
    public static ActivityFileDetailsViewContentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_file_details_view_content, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityFileDetailsViewContentBinding bind(@NonNull View rootView) {
        return new ActivityFileDetailsViewContentBinding(rootView);
    }
}
