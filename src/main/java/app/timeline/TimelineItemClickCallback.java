/*
 * Declares one callback that takes a TimelineUiListItem.
 */
package app.timeline;

import app.prefs.shared.TimelineUiListItem;

public interface TimelineItemClickCallback {
  void onTimelineItemClick(TimelineUiListItem item);
}
