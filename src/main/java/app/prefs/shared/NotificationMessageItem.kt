/*
 * List entry for a notification message. Its id, equality, hash and text all come from the wrapped
 * message, so two entries for equal messages are interchangeable.
 */
package app.prefs.shared

import app.timeline.tracking.Message

class NotificationMessageItem(
      override val message: Message
): MessageItemBase() {

   override fun getId(): Any = message.id

   override fun equals(other: Any?): Boolean {
      if (this === other) return true
      if (other !is NotificationMessageItem) return false

      if (message != other.message) return false

      return true
   }

   override fun hashCode(): Int = message.hashCode()

   override fun toString(): String = "NotificationMessage(message=$message)"
}
