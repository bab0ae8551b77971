/*
 * Declares one no-argument refresh callback for implementers to fill in.
 */
package app.timeline;

public interface Refreshable {
  void refresh();
}
