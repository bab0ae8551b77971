/*
 * Continuation that resumes ChannelLoader.load: when the awaited work finishes, the result is kept
 * in value and load is called again with this object, which carries label.
 */
package app.channel;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class StateMachineContinuation extends ContinuationImpl {
    public Object value;
    public int label;
    public ChannelLoader savedLoader;
    public final ChannelLoader loader;

    public StateMachineContinuation(ChannelLoader channelLoader, Continuation continuation) {
        super(continuation);
        this.loader = channelLoader;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.value = obj;
        // The sign bit marks the call as a resumption.
        this.label |= Integer.MIN_VALUE;
        return this.loader.load(0, this);
    }
}
