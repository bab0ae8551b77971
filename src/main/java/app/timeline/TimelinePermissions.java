/*
 * Immutable value holding three permission flags, with equality, hashing and a text form covering
 * all three, plus accessors that the feed rows read.
 */
package app.timeline;

public final class TimelinePermissions {
  public final boolean createTimelineItem;
  public final boolean subscribeToTimelineItem;
  public final boolean bookMarkTimelineItem;

  public TimelinePermissions(boolean createTimelineItem, boolean subscribeToTimelineItem, boolean bookMarkTimelineItem) {
    this.createTimelineItem = createTimelineItem;
    this.subscribeToTimelineItem = subscribeToTimelineItem;
    this.bookMarkTimelineItem = bookMarkTimelineItem;
  }

  @Override
  public final String toString() {
    // Prints in data-class form, for example TimelinePermissions(createTimelineItem=true,
    // subscribeToTimelineItem=false, bookMarkTimelineItem=true).
    return "TimelinePermissions(createTimelineItem=" + this.createTimelineItem + ", subscribeToTimelineItem=" + this.subscribeToTimelineItem + ", bookMarkTimelineItem=" + this.bookMarkTimelineItem + ")";
  }

  @Override
  public final int hashCode() {
    // Flags combine with a 31 multiplier. With all three true, each Boolean.hashCode is 1231, so
    // (1231*31+1231)*31+1231 = 1222383.
    return (Boolean.hashCode(this.createTimelineItem) * 31 + Boolean.hashCode(this.subscribeToTimelineItem)) * 31 + Boolean.hashCode(this.bookMarkTimelineItem);
  }

  @Override
  public final boolean equals(Object other) {
    if (this == other) {
      return true;
    }
    // Only another TimelinePermissions can be equal. The flags are then compared in declaration
    // order, and the first mismatch returns false.
    if (!(other instanceof TimelinePermissions)) {
      return false;
    }
    TimelinePermissions that = (TimelinePermissions) other;
    if (this.createTimelineItem != that.createTimelineItem) {
      return false;
    }
    if (this.subscribeToTimelineItem != that.subscribeToTimelineItem) {
      return false;
    }
    return this.bookMarkTimelineItem == that.bookMarkTimelineItem;
  }

  // The names the feed rows read
  public boolean getCanCreateItem() {
    return createTimelineItem;
  }

  public boolean getCanSubscribe() {
    return subscribeToTimelineItem;
  }

  public boolean getCanBookmark() {
    return bookMarkTimelineItem;
  }

  public boolean getCanShare() {
    return bookMarkTimelineItem;
  }

  public boolean getEnabled() {
    return bookMarkTimelineItem;
  }
}
