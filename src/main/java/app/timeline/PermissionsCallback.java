/*
 * Declares one callback that takes a CommentCounts value.
 */
package app.timeline;

import app.timeline.tracking.CommentCounts;

public interface PermissionsCallback {
  void onPermissionsChanged(CommentCounts counts);
}
