/*
 * Resume state for EmittingCollector.emit: it stores the resumed result, flags label and re-enters
 * emit with itself.
 */
package app.wiki.ui;

import flow.EmittingCollector;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class EmitContinuation extends ContinuationImpl {
    public int label;
    public Object result;
    public final EmittingCollector this$0;

    public EmitContinuation(EmittingCollector emittingCollector, Continuation continuation) {
        super(continuation);
        this.this$0 = emittingCollector;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // sign bit marks that emit is being resumed
        this.label |= Integer.MIN_VALUE;
        // The value argument is null, and the resume state travels in this continuation instead.
        return this.this$0.emit(null, this);
    }
}
