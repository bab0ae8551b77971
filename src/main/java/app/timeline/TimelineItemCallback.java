package app.timeline;

import app.options.MoreOptionItem;

/**
 * Each action is reported with the MoreOptionItem it concerns.
 */
public interface TimelineItemCallback {
  void onItemOpened(MoreOptionItem item);

  void onItemEdited(MoreOptionItem item);

  void onItemRemoved(MoreOptionItem item);

  void onItemLiked(MoreOptionItem item);

  /** The item is to be hidden; a callback that offers no hiding ignores it. */
  default void onItemHidden(MoreOptionItem item) {
  }
}
