package app.setup;

/** The injections of a ChatBoxView: the component handed to it implements this. */
public interface SubscriptionClick {
}
