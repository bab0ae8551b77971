/*
 * Click handler for an audio message row that starts downloading the item's attachment through the
 * holder; both kinds do the same.
 */
package app.channel;

import android.view.View;

import app.prefs.shared.ChannelMessageItem;

public final class AttachmentClickListener implements View.OnClickListener {
    public final int kind;
    public final AudioMessageViewHolder holder;
    public final ChannelMessageItem item;

    public AttachmentClickListener(AudioMessageViewHolder audioMessageViewHolder, ChannelMessageItem channelMessageItem, int i) {
        this.kind = i;
        this.holder = audioMessageViewHolder;
        this.item = channelMessageItem;
    }

    /**
     * Holder and item are fixed at construction, so the clicked view is ignored and the listener
     * always acts on the item it was built with.
     */
    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        int i = this.kind;
        AudioMessageViewHolder audioMessageViewHolder = this.holder;
        ChannelMessageItem channelMessageItem = this.item;
        switch (i) {
            case 0:
                audioMessageViewHolder.startDownload(channelMessageItem.attachment);
                break;
            default:
                audioMessageViewHolder.startDownload(channelMessageItem.attachment);
                break;
        }
    }
}
