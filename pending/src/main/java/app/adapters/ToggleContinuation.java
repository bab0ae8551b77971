/*
 * Coroutine body that records a new visibility flag on a MarkAsReadClick and then notifies its
 * callbacks. It runs the body synchronously when invoked and never suspends. When the flag goes
 * from true to false, the owner's f.a() is called first. The stored flag is then updated and c is
 * invoked on every run, whatever the transition.
 */
package app.adapters;

import as.Unit;
import as.ResultKt;

import fs.Continuation;

import gs.IntrinsicsKt;

import hs.SuspendLambda;

import kotlinx.coroutines.CoroutineScope;

import os.Function0;
import os.Function2;

public final class ToggleContinuation extends SuspendLambda implements Function2
{
    public final boolean visible;
    public final MarkAsReadClick owner;
    
    public ToggleContinuation(final MarkAsReadClick owner, final boolean visible, final Continuation continuation) {
        super(2, continuation);
        this.owner = owner;
        this.visible = visible;
    }
    
    @Override
    public final Continuation create(final Object o, final Continuation continuation) {
        return new ToggleContinuation(this.owner, this.visible, continuation);
    }
    
    @Override
    public final Object invoke(final Object o, final Object o2) {
        // invoke builds a fresh instance for each call, so the captured owner and visible values
        // are reused but no state carries over between runs.
        final ToggleContinuation toggleContinuation = (ToggleContinuation)this.create((CoroutineScope)o, (Continuation)o2);
        final Unit a = Unit.a;
        toggleContinuation.invokeSuspend(a);
        return a;
    }
    
    @Override
    public final Object invokeSuspend(final Object o) {
        IntrinsicsKt.getCOROUTINE_SUSPENDED();
        ResultKt.throwOnFailure(o);
        final MarkAsReadClick owner = this.owner;
        final boolean visible = this.visible;
        // Example: owner.a true and visible false calls f.a(). False to false, or any change to
        // true, skips it.
        if (!visible && owner.a) {
            final KudosCreateClick f = owner.f;
            if (f != null) {
                f.a();
            }
        }
        // The flag is written only after the check above, so that check compares against the
        // previous value.
        owner.a = visible;
        final Function0 c = owner.c;
        if (c != null) {
            c.invoke();
        }
        return Unit.a;
    }
}
