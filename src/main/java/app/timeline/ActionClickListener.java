/*
 * Routes a click on a timeline row to the owning fragment. Action 0 opens the item's detail view,
 * and any other action opens the item itself. The item and the fragment are read from the view
 * holder at click time, so a holder with no bound item ignores the click.
 */
package app.timeline;

import android.view.View;

import app.prefs.shared.TimelineUiListItem;

public final class ActionClickListener implements View.OnClickListener {

  public final int action;
  public final TimelineItemViewHolder owner;

  public ActionClickListener(TimelineItemViewHolder owner, int action) {
    this.action = action;
    this.owner = owner;
  }

  @Override
  public final void onClick(View view) {
    TimelineUiListItem current;
    TimelineUiListItem it;
    TimelineFragment fragment;
    switch (this.action) {
      case 0:
        current = this.owner.item;
        if (current != null) {
          // The cast throws ClassCastException if the holder's fragment is not a TimelineFragment.
          fragment = (TimelineFragment) this.owner.timelineFragment;

          it = current;
          fragment.openItemDetail(it);
        }
        break;
      default:
        current = this.owner.item;
        if (current != null) {
            fragment = (TimelineFragment) this.owner.timelineFragment;
            it = current;
             fragment.openItem(it);
        }
    }

    return;
  }

}
