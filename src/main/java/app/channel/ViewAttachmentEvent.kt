/*
 * An attachment event asking for the given attachment to be viewed.
 */
package app.channel

import com.quaranix.messenger.android.io.persistence.data.Attachment

data class ViewAttachmentEvent(val attachment: Attachment) : AttachmentEvent() {

    override fun toString(): String = "View(attachment=$attachment)"
}
