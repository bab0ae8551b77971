/*
 * Click listener over a timeline list item with two behaviours. Action 0 hands the item to the
 * flow share's timelineItemClickCallback, and any other action opens the item's timeline-data URL
 * through the flow share's urlOpener.
 */
package app.timeline;

import android.view.View;

import app.prefs.shared.TimelineUiListItem;
import app.timeline.tracking.TimelineItem;
import com.quaranix.messenger.android.io.persistence.data.TimelineData;

public final class TimelineItemClickListener2 implements View.OnClickListener {

  public final int action;
  public final TimelineUiListItem item;
  public final FlowShare flowShare;

  public TimelineItemClickListener2(TimelineUiListItem item, FlowShare flowShare, int action) {
    this.action = action;
    this.item = item;
    this.flowShare = flowShare;
  }

  @Override
  public final void onClick(View view) {
    FlowShare flowShare;
    TimelineUiListItem item;
    TimelineData data;
    String url;
    switch (this.action) {
      case 0:
        item = this.item;
        if (item != null) {
          flowShare = this.flowShare;
          flowShare.timelineItemClickCallback.onTimelineItemClick(item);
        }
        break;
      default:
        // The URL path stops quietly if the list item, its TimelineItem, the timeline data or the
        // url is null. Only a non-null url reaches openUrl.
        item = this.item;
        if (item != null) {
          TimelineItem timelineItem = item.timelineItem;
          if (timelineItem != null) {
            data = timelineItem.getTimelineData();
            if (data != null) {
              url = data.url;
              if (url != null) {
                flowShare = this.flowShare;
                flowShare.urlOpener.openUrl(url);
              }
            }
          }
        }
    }

    return;
  }
}
