/*
 * Coroutine block run against a LifecycleHelper: it removes each listed attachment upload from
 * uploadCache and then posts a new empty list to itemsData, with no suspension point in between.
 */
package app.callbacks2;

import app.timeline.tracking.AttachmentUpload;

import java.util.ArrayList;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

/** Drops every current item from the upload cache and then empties the item list. */
public final class ClearItemsLambda extends SuspendLambda implements Function2<Object, Object, Object> {
    public final LifecycleHelper viewModel;

    public ClearItemsLambda(LifecycleHelper viewModel, Continuation cont) {
        super(2, cont);
        this.viewModel = viewModel;
    }

    @Override
    public final Continuation create(Object value, Continuation cont) {
        return new ClearItemsLambda(viewModel, cont);
    }

    @Override
    public final Object invoke(Object value, Object value1) {
        return ((ClearItemsLambda) create(value, (Continuation) value1))
                .invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        IntrinsicsKt.getCOROUTINE_SUSPENDED();
        ResultKt.throwOnFailure(result);
        // The current value may be null; then no cache entries are touched, but the empty list is
        // still posted.
        Iterable items = (ArrayList) viewModel.itemsData.getValue();
        if (items != null) {
            for (AttachmentUpload remove : (Iterable<AttachmentUpload>) items) {
                viewModel.uploadCache.remove(remove);
            }
        }
        // postValue hands the value to the main thread later, so a read of itemsData right after
        // this can still return the old list; a fresh ArrayList is posted rather than clearing the
        // old one.
        viewModel.itemsData.postValue(new ArrayList<>());
        return Unit.INSTANCE;
    }
}
