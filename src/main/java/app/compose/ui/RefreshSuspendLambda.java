/*
 * Coroutine block that passes a captured FocusRequester to ComposeJavaCalls.requestFocus once and
 * completes without suspending; EditableFieldComposable creates one per field state and runs it
 * keyed on isEnabled.
 */
package app.compose.ui;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

import androidx.compose.ui.focus.FocusRequester;

public final class RefreshSuspendLambda extends SuspendLambda implements Function2<Object, Object, Object> {
    public final FocusRequester state;
    public RefreshSuspendLambda(FocusRequester editableState, Continuation cont) {
        super(2, cont);
        this.state = editableState;
    }

    @Override
    public final Continuation create(Object value, Continuation cont) {
        // Each run gets a new instance that keeps state and is bound to the given continuation;
        // the first argument is ignored.
        return new RefreshSuspendLambda(this.state, cont);
    }

    @Override
    public final Object invoke(Object value, Object value1) {
        return ((RefreshSuspendLambda) create(value, (Continuation) value1))
                .invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        IntrinsicsKt.getCOROUTINE_SUSPENDED();
        // A failed resume result is rethrown here, so focus is then not requested.
        ResultKt.throwOnFailure(result);
        ComposeJavaCalls.requestFocus(this.state);
        return Unit.INSTANCE;
    }
}
