/*
 * Kotlin no-argument callback that reads the holder's current item when invoked and, if one is
 * bound, passes it to openItemDetail on the adapter's onClickTimelineItem cast to
 * TimelineFragment. Action 0 and every other action make that same call, and invoke returns Unit
 * either way.
 */
package app.timeline;

import app.prefs.shared.TimelineUiListItem;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class ClickActionFunction implements Function0 {

  public final int action;
  public final TimelineItemViewHolder2 holder;
  public final TimelineAdapter adapter;

  public ClickActionFunction(TimelineItemViewHolder2 holder, TimelineAdapter adapter, int action) {
    this.action = action;
    this.holder = holder;
    this.adapter = adapter;
  }

  @Override
  public final Object invoke() {
    TimelineUiListItem current;
    TimelineUiListItem it;
    TimelineAdapter owner;
    switch (this.action) {
      case 0:
        current = this.holder.item;
        // A null item means nothing is bound yet, so the call is skipped and Unit is still
        // returned.
        if (current != null) {
          owner = this.adapter;
          it = current;
          ((TimelineFragment) owner.onClickTimelineItem).openItemDetail(it);
        }
        break;
      default:
        current = this.holder.item;
        if (current != null) {
          owner = this.adapter;
          it = current;
          ((TimelineFragment) owner.onClickTimelineItem).openItemDetail(it);
        }
    }
    return Unit.INSTANCE;
  }

}
