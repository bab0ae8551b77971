/*
 * Coroutine block that asks the view model's contact repository to reset the captured file's id,
 * finishing in a single step with no suspension point.
 */
package app.cache2;

import app.timeline.tracking.CommunityFile;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

public final class ResetStateLambda extends SuspendLambda implements Function2<Object, Object, Object> {
    public final MentionSuggestions viewModel;
    public final CommunityFile item;

    public ResetStateLambda(MentionSuggestions viewModel, CommunityFile communityFile, Continuation cont) {
        super(2, cont);
        this.viewModel = viewModel;
        this.item = communityFile;
    }

    @Override
    public final Continuation create(Object value, Continuation cont) {
        return new ResetStateLambda(viewModel, this.item, cont);
    }

    @Override
    public final Object invoke(Object value1, Object value2) {
        return ((ResetStateLambda) create(value1, (Continuation) value2))
                .invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        IntrinsicsKt.getCOROUTINE_SUSPENDED();
        // Rethrows if the coroutine was resumed with a failure, before any reset is attempted.
        ResultKt.throwOnFailure(result);
        viewModel.contactRepository.reset(item.id);
        return Unit.INSTANCE;
    }
}
