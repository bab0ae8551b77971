/*
 * Callback that receives an AttachmentUpload each time onUpdate is called.
 */
package app.channel;

import app.timeline.tracking.AttachmentUpload;

public interface ChannelUpdateListener {
    void onUpdate(AttachmentUpload attachmentUpload);
}
