/*
 * Asks the store's comment DAO wrapper to remove one item by id, as a coroutine body that never
 * suspends. Each invocation copies the store and id into a new instance bound to the caller's
 * continuation, performs the single removal and completes with Unit.
 */
package app.actions;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;

public final class RemoveCachedItemAction extends SuspendLambda implements Function2<Object, Object, Object> {
    public final SubCommentViewModel store;
    public final String itemId;

    public RemoveCachedItemAction(SubCommentViewModel subCommentViewModel, String str, Continuation continuation) {
        super(2, continuation);
        this.store = subCommentViewModel;
        this.itemId = str;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new RemoveCachedItemAction(this.store, this.itemId, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((RemoveCachedItemAction) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        IntrinsicsKt.getCOROUTINE_SUSPENDED();
        ResultKt.throwOnFailure(obj);
        // This runs on whatever thread the launching coroutine uses. Any exception thrown by
        // remove propagates out and fails the coroutine.
        this.store.getCommentDaoWrapper().remove(this.itemId);
        return Unit.INSTANCE;
    }
}
