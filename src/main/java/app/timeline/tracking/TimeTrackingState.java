/*
 * Empty abstract base type, and TimeTrackingStopped is one subtype of it.
 */
package app.timeline.tracking;

public abstract class TimeTrackingState {
}
