/*
 * On click, reports a story's sender to a PermissionsCallback after converting it with
 * CommentResponseKt.toSender. Kind 0 uses the item's sender field. Any other kind uses
 * originalSender and does nothing when that is null.
 */
package app.setup;

import android.view.View;

import app.timeline.PermissionsCallback;
import app.timeline.tracking.TimelineItem;

import com.quaranix.messenger.android.io.model.receive.CommentResponseKt;
import com.quaranix.messenger.android.io.model.receive.SenderItemResponse;
import com.quaranix.messenger.android.views.StoryHeaderView;

public final class StorySenderClickListener implements View.OnClickListener {
    public final int kind;
    public final PermissionsCallback sink;
    public final TimelineItem storyItem;

    public StorySenderClickListener(TimelineItem timelineItem, PermissionsCallback permissionsCallback, int kind) {
        this.kind = kind;
        this.storyItem = timelineItem;
        // The item is read only when clicked, so its sender fields are taken at click time, not at
        // construction.
        this.sink = permissionsCallback;
    }

    @Override
    public final void onClick(View view) {
        int i = this.kind;
        PermissionsCallback permissionsCallback = this.sink;
        TimelineItem timelineItem = this.storyItem;
        switch (i) {
            case 0: {
                int defaultValue = StoryHeaderView.DEFAULT_VALUE;
                // This branch passes the sender field to toSender without a null check, unlike the
                // default branch.
                permissionsCallback.onPermissionsChanged(CommentResponseKt.toSender(timelineItem.sender));
                return;
            }
            default: {
                int defaultValue = StoryHeaderView.DEFAULT_VALUE;
                SenderItemResponse senderItemResponse = timelineItem.originalSender;
                // When originalSender is null the callback is not called at all, so the click has
                // no effect.
                if (senderItemResponse != null) {
                    permissionsCallback.onPermissionsChanged(CommentResponseKt.toSender(senderItemResponse));
                    return;
                }
                return;
            }
        }
    }
}
