package net.obverel;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import net.obverel.a_2;

// Holds the state of a suspending call made with an HttpEngine and a request.
public final class EngineCallContinuation extends ContinuationImpl {
    public np.f_2 request;
    public Object result;
    public int label;
    public HttpEngine engine;

    public EngineCallContinuation(Continuation continuation) {
        super(continuation);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Setting the sign bit marks a resumed call, so the suspending function continues from
        // label instead of starting over.
        this.label |= Integer.MIN_VALUE;
        return a_2.a(null, null, this);
    }
}
