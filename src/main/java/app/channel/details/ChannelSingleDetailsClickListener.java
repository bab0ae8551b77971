/*
 * Handles clicks for a ChannelSingleDetailsActivity by choosing between two calls on the activity
 * it holds, depending on the action number set at construction.
 */
package app.channel.details;

import android.view.View;

import com.quaranix.messenger.android.feature.channel.details.single.ChannelSingleDetailsActivity;

import kotlin.reflect.KProperty;

public final class ChannelSingleDetailsClickListener implements View.OnClickListener {

    // 0 closes the screen, any other value triggers the activity's action
    public final int action;

    public final ChannelSingleDetailsActivity activity;

    public ChannelSingleDetailsClickListener(ChannelSingleDetailsActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        int action = this.action;
        ChannelSingleDetailsActivity activity = this.activity;
        // Only the stored action decides the branch, and the clicked view plays no part. Both
        // branches read the static bindingProperties array before calling the activity.
        switch (action) {
            case 0:
                KProperty[] properties = ChannelSingleDetailsActivity.bindingProperties;
                activity.finish();
                break;
            default:
                KProperty[] otherProperties = ChannelSingleDetailsActivity.bindingProperties;
                // This listener always passes false to handleAction.
                activity.handleAction(false);
                break;
        }
    }
}
