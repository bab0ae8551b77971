/*
 * When the dialog it is attached to is dismissed, tells the channel activity's message adapter
 * through onDialogDismissed; the dialog itself is not used.
 */
package app.channel;

import android.content.DialogInterface;

public final class ChannelDismissListener implements DialogInterface.OnDismissListener {
    public final ChannelActivity activity;

    public ChannelDismissListener(ChannelActivity channelActivity) {
        this.activity = channelActivity;
    }

    @Override // android.content.DialogInterface.OnDismissListener
    public final void onDismiss(DialogInterface dialogInterface) {
        this.activity.getMessageAdapter().onDialogDismissed();
    }
}
