/*
 * Carries one attachment as an AttachmentEvent; toString prints it under the short label Send.
 */
package app.channel

import com.quaranix.messenger.android.io.persistence.data.Attachment

data class SendAttachment(val attachment: Attachment) : AttachmentEvent() {
    override fun toString() = "Send(attachment=$attachment)"
}
