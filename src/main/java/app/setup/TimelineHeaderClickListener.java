/*
 * On click, converts the captured SenderItemResponse with CommentResponseKt.toSender and passes
 * the result to the PermissionsCallback, doing nothing when the response is null. The four kind
 * branches (0, 1, 2 and any other) take the same steps, so kind does not affect the result.
 */
package app.setup;

import android.view.View;

import app.timeline.PermissionsCallback;

import com.quaranix.messenger.android.io.model.receive.SenderItemResponse;
import com.quaranix.messenger.android.io.model.receive.CommentResponseKt;
import com.quaranix.messenger.android.views.TimelineHeaderView;

public final class TimelineHeaderClickListener implements View.OnClickListener {
    public final int kind;
    public final SenderItemResponse response;
    public final PermissionsCallback sink;

    /**
     * response may be null, but the callback is called in every branch where response is not null.
     */
    public TimelineHeaderClickListener(SenderItemResponse senderItemResponse, PermissionsCallback permissionsCallback, int kind) {
        this.kind = kind;
        this.response = senderItemResponse;
        this.sink = permissionsCallback;
    }

    @Override
    public final void onClick(View view) {
        int i = this.kind;
        // All three fields are final, so every click of one instance reports the same response to
        // the same callback.
        SenderItemResponse senderItemResponse = this.response;
        PermissionsCallback permissionsCallback = this.sink;
        switch (i) {
            case 0: {
                int defaultValue = TimelineHeaderView.DEFAULT_VALUE;
                // The null check comes before conversion, so a header built without a sender
                // response gives a click that does nothing.
                if (senderItemResponse != null) {
                    permissionsCallback.onPermissionsChanged(CommentResponseKt.toSender(senderItemResponse));
                    return;
                }
                return;
            }
            case 1: {
                int defaultValue = TimelineHeaderView.DEFAULT_VALUE;
                if (senderItemResponse != null) {
                    permissionsCallback.onPermissionsChanged(CommentResponseKt.toSender(senderItemResponse));
                    return;
                }
                return;
            }
            case 2: {
                int defaultValue = TimelineHeaderView.DEFAULT_VALUE;
                if (senderItemResponse != null) {
                    permissionsCallback.onPermissionsChanged(CommentResponseKt.toSender(senderItemResponse));
                    return;
                }
                return;
            }
            default: {
                int defaultValue = TimelineHeaderView.DEFAULT_VALUE;
                if (senderItemResponse != null) {
                    permissionsCallback.onPermissionsChanged(CommentResponseKt.toSender(senderItemResponse));
                    return;
                }
                return;
            }
        }
    }
}
