/*
 * Forwards list-diff events to the adapter's adapterObserver. Each position is shifted by one when
 * the adapter's permissions allow item creation, while counts and payloads pass through unchanged.
 */
package app.timeline;

import androidx.recyclerview.widget.ListUpdateCallback;

/**
 * Simple {@link ListUpdateCallback} implementation that shifts the item positions given as
 * parameters in the callback methods by one when the create-timeline-item header is shown.
 */
public final class OffsetListUpdateCallback implements ListUpdateCallback {

  public final TimelineAdapter timelineFragment;

  public OffsetListUpdateCallback(TimelineAdapter timelineFragment) {
    this.timelineFragment = timelineFragment;
  }

  @Override
  public final void onMoved(int fromPosition, int toPosition) {
    // Both ends of a move are shifted, so with the flag set a move from 2 to 5 reaches the
    // observer as a move from 3 to 6.
    timelineFragment.adapterObserver.onMoved(
        fromPosition + (timelineFragment.timelinePermissions.createTimelineItem ? 1 : 0),
        toPosition + (timelineFragment.timelinePermissions.createTimelineItem ? 1 : 0));
  }

  @Override
  public final void onInserted(int position, int count) {
    // The flag is read on every event, so a permissions change applies from the next event on. For
    // example, inserting 4 items at 0 with the flag set is reported as an insert of 4 at position
    // 1.
    timelineFragment.adapterObserver.onInserted(
        position + (timelineFragment.timelinePermissions.createTimelineItem ? 1 : 0), count);
  }

  @Override
  public final void onRemoved(int position, int count) {
    timelineFragment.adapterObserver.onRemoved(
        position + (timelineFragment.timelinePermissions.createTimelineItem ? 1 : 0), count);
  }

  @Override
  public final void onChanged(int position, int count, Object payload) {
    timelineFragment.adapterObserver.onChanged(
        position + (timelineFragment.timelinePermissions.createTimelineItem ? 1 : 0),
        count,
        payload);
  }
}
