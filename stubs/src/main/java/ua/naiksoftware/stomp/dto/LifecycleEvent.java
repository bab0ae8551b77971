// Stand-in for the STOMP client library (ua.naiksoftware.stomp), which no registry here serves: only the members this app calls.
package ua.naiksoftware.stomp.dto;

/** A change of the client's connection: opened, closed, or failed with an exception. */
public class LifecycleEvent {
    public enum Type { OPENED, CLOSED, ERROR }

    private final Type type;
    private final Exception exception;

    public LifecycleEvent(Type type) {
        this(type, null);
    }

    public LifecycleEvent(Type type, Exception exception) {
        this.type = type;
        this.exception = exception;
    }

    public Type getType() {
        return type;
    }

    public Exception getException() {
        return exception;
    }
}
