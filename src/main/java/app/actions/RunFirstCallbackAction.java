/*
 * Wraps a no-argument callback as a coroutine body so it can be launched in a scope. Invoking it
 * creates a copy holding the same callback and the caller's continuation. The copy calls the
 * callback once and completes with Unit; the callback's own return value is dropped.
 */
package app.actions;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;

public final class RunFirstCallbackAction extends SuspendLambda implements Function2<Object, Object, Object> {
    public final Function0 callback;

    public RunFirstCallbackAction(Function0 function0, Continuation continuation) {
        super(2, continuation);
        this.callback = function0;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new RunFirstCallbackAction(this.callback, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((RunFirstCallbackAction) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        IntrinsicsKt.getCOROUTINE_SUSPENDED();
        ResultKt.throwOnFailure(obj);
        // An exception from the callback is not caught, so it fails the launched coroutine.
        this.callback.invoke();
        return Unit.INSTANCE;
    }
}
