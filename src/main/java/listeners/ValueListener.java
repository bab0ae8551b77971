package listeners;

/** Receives one value at a time (EventHandler forwards each to a Kotlin function). */
public interface ValueListener {
    void onValue(Object value);
}
