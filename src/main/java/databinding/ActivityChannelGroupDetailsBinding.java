/*
 * Holds the views of the channel group details screen and ties three of them to a details view
 * model. The views are looked up once, when bind wraps the root. The model's live data is observed
 * only after both the model and a lifecycle owner are set, in either order, and each observation
 * follows that owner's lifecycle.
 */
package databinding;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.textfield.TextInputLayout;
import com.quaranix.messenger.android.feature.channel.details.ChannelDetailsViewModel;
import com.quaranix.winside.engage.android.R;

/**
 * Binding of res/layout/activity_channel_group_details.xml. Its variable, the details model, drives
 * the name input (the channel's name and the name hint) and the leave button's text, observed with
 * the lifecycle owner.
 */
public final class ActivityChannelGroupDetailsBinding implements ViewBinding {

    @NonNull
    private final View rootView;

    @NonNull public final TextView subtitle;
    @NonNull public final TextInputLayout nameLayout;
    @NonNull public final EditText nameInput;
    @NonNull public final Button saveChanges;
    @NonNull public final TextView membersCount;
    @NonNull public final RecyclerView membersList;
    @NonNull public final Button leaveButton;
    @NonNull public final Button deleteButton;

    /**
     * Both start null, and bindModel does nothing until each has been set.
     */
    @Nullable private ChannelDetailsViewModel viewModel;
    @Nullable private LifecycleOwner lifecycleOwner;

    private ActivityChannelGroupDetailsBinding(@NonNull View rootView) {
        this.rootView = rootView;
        this.subtitle = rootView.findViewById(R.id.subtitle);
        this.nameLayout = rootView.findViewById(R.id.name_layout);
        this.nameInput = rootView.findViewById(R.id.name_input);
        this.saveChanges = rootView.findViewById(R.id.save_changes);
        this.membersCount = rootView.findViewById(R.id.members_count);
        this.membersList = rootView.findViewById(R.id.members_list);
        this.leaveButton = rootView.findViewById(R.id.leave_button);
        this.deleteButton = rootView.findViewById(R.id.delete_button);
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    @Nullable
    public ChannelDetailsViewModel getViewModel() {
        return viewModel;
    }

    @Nullable
    public LifecycleOwner getLifecycleOwner() {
        return lifecycleOwner;
    }

    /**
     * Setting the model after the owner, or the owner after the model, starts the observations
     * through bindModel.
     */
    public void setViewModel(@Nullable ChannelDetailsViewModel viewModel) {
        this.viewModel = viewModel;
        bindModel();
    }

    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        this.lifecycleOwner = lifecycleOwner;
        bindModel();
    }

    /**
     * Returns early while either one is missing, so whichever setter is called first only stores
     * its value.
     */
    private void bindModel() {
        if (viewModel == null || lifecycleOwner == null) {
            return;
        }
        // A channel with no name shows as an empty field. The text is replaced only when it
        // differs, so an update carrying the name already in the field does not reset its text and
        // cursor.
        viewModel.getChannelLiveData().observe(lifecycleOwner, channel -> {
            String name = channel.name != null ? channel.name : "";
            if (!name.contentEquals(nameInput.getText())) {
                nameInput.setText(name);
            }
        });
        // The hint and the leave label go straight to their views, so each new value replaces the
        // old one.
        viewModel.getGroupNameHint().observe(lifecycleOwner, nameLayout::setHint);
        viewModel.getLeaveLabel().observe(lifecycleOwner, leaveButton::setText);
    }

    /**
     * Wraps the given root; the constructor looks up each view by ID.
     */
    @NonNull
    public static ActivityChannelGroupDetailsBinding bind(@NonNull View view) {
        return new ActivityChannelGroupDetailsBinding(view);
    }
}
