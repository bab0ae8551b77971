package com.quaranix.messenger.android.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.core.widget.ContentLoadingProgressBar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.quaranix.winside.engage.android.R;

/** View binding of res/layout/activity_group_name.xml: the group's name, its members and the create button. */
public final class ActivityGroupNameBinding implements ViewBinding {
    @NonNull private final View rootView;
    @NonNull public final EditText groupNameEditText;
    /** The name field, under the name the keyboard action reads. */
    @NonNull public final EditText groupNameEdit;
    @NonNull public final RecyclerView membersView;
    @NonNull public final Button createChannel;
    /** The create button, under the name the name field's watcher reads. */
    @NonNull public final Button saveGroupName;
    @NonNull public final ContentLoadingProgressBar loadingView;

    private ActivityGroupNameBinding(@NonNull View rootView) {
        this.rootView = rootView;
        this.groupNameEditText = rootView.findViewById(R.id.groupNameEditText);
        this.groupNameEdit = groupNameEditText;
        this.membersView = rootView.findViewById(R.id.membersView);
        this.createChannel = rootView.findViewById(R.id.createChannel);
        this.saveGroupName = createChannel;
        this.loadingView = rootView.findViewById(R.id.loadingView);
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityGroupNameBinding bind(@NonNull View view) {
        return new ActivityGroupNameBinding(view);
    }
}
