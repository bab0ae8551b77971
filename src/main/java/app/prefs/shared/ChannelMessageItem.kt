/*
 * Chat row model for one channel message. It pairs the message with its sender, its group
 * boundaries, its alignment and its attachment, and adds a mutable selection flag. Equality and
 * hashing compare every field, the flag included.
 */
package app.prefs.shared

import app.chat.Alignment
import app.chat.Boundary
import app.timeline.tracking.CommunityFile
import app.timeline.tracking.Message
import com.quaranix.messenger.android.io.persistence.data.Attachment

class ChannelMessageItem(
      override val message: Message,
      val contact: CommunityFile,
      val isBeginningOf: Boundary,
      val isEndOf: Boundary,
      val alignment: Alignment,
      @JvmField val attachment: Attachment
): MessageItemBase() {

   var selected = false

   /**
    * Identity is the message id alone. Two rows for one message therefore share an id, while
    * equals can still tell them apart, for example when only selected differs.
    */
   override fun getId(): Any = message.id

   override fun equals(other: Any?): Boolean {
      if (this === other) return true
      if (other !is ChannelMessageItem) return false

      if (message != other.message) return false
      if (contact != other.contact) return false
      if (isBeginningOf != other.isBeginningOf) return false
      if (isEndOf != other.isEndOf) return false
      if (alignment != other.alignment) return false
      if (attachment != other.attachment) return false
      if (selected != other.selected) return false

      return true
   }

   /**
    * The hash includes selected, so flipping that flag changes the hash; don't flip it while the
    * item is a key in a hash-based set or map.
    */
   override fun hashCode(): Int {
      var result = message.hashCode()
      result = 31 * result + contact.hashCode()
      result = 31 * result + isBeginningOf.hashCode()
      result = 31 * result + isEndOf.hashCode()
      result = 31 * result + alignment.hashCode()
      result = 31 * result + attachment.hashCode()
      result = 31 * result + selected.hashCode()
      return result
   }

   override fun toString(): String {
      return "ChannelMessage(message=$message, contact=$contact, isBeginningOf=$isBeginningOf, isEndOf=$isEndOf, alignment=$alignment, attachment=$attachment, selected=$selected)"
   }

}
