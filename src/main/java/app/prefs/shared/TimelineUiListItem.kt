package app.prefs.shared

import app.evtaria.ui.PageItemBase
import app.timeline.tracking.TimelineItem

class TimelineUiListItem(
      @JvmField val timelineItem: TimelineItem,
      var mentions: List<*>?
): PageItemBase() {

   override fun getId(): Any = timelineItem.id

   val item: TimelineItem get() = timelineItem

   override fun equals(other: Any?): Boolean {
      if (this === other) return true
      if (other !is TimelineUiListItem) return false

      if (timelineItem != other.timelineItem) return false
      // mentions is mutable and takes part in equals and hashCode. Null and an empty list compare
      // unequal, and null hashes as 0.
      if (mentions != other.mentions) return false

      return true
   }

   override fun hashCode(): Int {
      var result = timelineItem.hashCode()
      result = 31 * result + (mentions?.hashCode() ?: 0)
      return result
   }

   override fun toString(): String {
      return "TimelineUIListItem(timelineItem=$timelineItem, mentions=$mentions)"
   }



   /** The users the item's texts mention, as the mention lookup sets them. */
   var mentionedUsers: List<*>?
      get() = mentions
      set(value) {
         mentions = value
      }
}
