/*
 * Coroutine block that deletes the captured attachment upload from a LifecycleHelper's item list
 * and upload cache in one step, without suspending. The list held by itemsData is edited in place
 * and posted again so observers get the change; only after that is the cache entry dropped.
 */
package app.callbacks2;

import androidx.lifecycle.MutableLiveData;

import app.timeline.tracking.AttachmentUpload;

import java.util.ArrayList;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

/** Removes one item from the item list and from the upload cache. */
public final class RemoveItemLambda extends SuspendLambda implements Function2<Object, Object, Object> {
    public final LifecycleHelper viewModel;
    public final AttachmentUpload item;

    public RemoveItemLambda(LifecycleHelper viewModel, AttachmentUpload attachmentUpload, Continuation cont) {
        super(2, cont);
        this.viewModel = viewModel;
        this.item = attachmentUpload;
    }

    @Override
    public final Continuation create(Object value, Continuation cont) {
        return new RemoveItemLambda(viewModel, this.item, cont);
    }

    @Override
    public final Object invoke(Object value, Object value1) {
        return ((RemoveItemLambda) create(value, (Continuation) value1))
                .invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        IntrinsicsKt.getCOROUTINE_SUSPENDED();
        ResultKt.throwOnFailure(result);
        MutableLiveData mutableLiveData = viewModel.itemsData;
        ArrayList arrayList = (ArrayList) mutableLiveData.getValue();
        if (arrayList != null) {
            // Removal uses the predicate built by CallbackDispatcher with item and 1; every
            // element it accepts is removed, not just the first.
            CollectionsKt.removeAll(arrayList, (kotlin.jvm.functions.Function1) new CallbackDispatcher(item, 1));
        } else {
            // With no current list, null is posted back, and the cache entry is still removed.
            arrayList = null;
        }
        // The same ArrayList instance is posted, so anything holding the earlier value already
        // sees the removal before the post is delivered.
        mutableLiveData.postValue(arrayList);
        viewModel.uploadCache.remove(item);
        return Unit.INSTANCE;
    }
}
