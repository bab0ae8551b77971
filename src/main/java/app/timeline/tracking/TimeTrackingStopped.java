/*
 * Stateless TimeTrackingState subtype that exposes one shared INSTANCE.
 */
package app.timeline.tracking;

public final class TimeTrackingStopped extends TimeTrackingState {

    public static final TimeTrackingStopped INSTANCE = new TimeTrackingStopped();
}
