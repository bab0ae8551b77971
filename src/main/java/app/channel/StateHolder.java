/*
 * Wraps one MessageStateHolder, fixed at construction.
 */
package app.channel;

public final class StateHolder {
    public final MessageStateHolder state;

    public StateHolder(MessageStateHolder messageStateHolder) {
        this.state = messageStateHolder;
    }
}
