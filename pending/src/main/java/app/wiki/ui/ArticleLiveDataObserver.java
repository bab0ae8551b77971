/*
 * Coroutine body that takes a lifecycle owner argument and, when run, builds a
 * WikiArticleStateHandler for the view model, wraps it in an ObserverFunction and hands it,
 * together with the owner, to the view model's pendingState. create stores the argument in value
 * and invokeSuspend reads it back, and the body never suspends.
 */
package app.wiki.ui;

import app.base.ObserverFunction;
import com.quaranix.messenger.android.feature.apps.wikis.WikiArticleViewModel;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

public final class ArticleLiveDataObserver extends SuspendLambda implements Function2 {
    public Object value;
    public final WikiArticleViewModel this$0;

    public ArticleLiveDataObserver(WikiArticleViewModel wikiArticleViewModel, Continuation continuation) {
        super(2, continuation);
        this.this$0 = wikiArticleViewModel;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        // Each start gets a new instance, so the owner of one run never carries over into another.
        ArticleLiveDataObserver sambuildingState = new ArticleLiveDataObserver(this.this$0, continuation);
        sambuildingState.value = obj;
        return sambuildingState;
    }

    @Override
    public final Object invoke(Object obj, Object continuation) {
        // The first argument must be an androidx.lifecycle.o0_2, otherwise the cast throws
        // ClassCastException.
        ArticleLiveDataObserver observer = (ArticleLiveDataObserver) create((androidx.lifecycle.o0_2) obj, (Continuation) continuation);
        Unit unit = Unit.INSTANCE;
        observer.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        IntrinsicsKt.getCOROUTINE_SUSPENDED();
        // Rethrows if the coroutine is resumed with a failed result.
        ResultKt.throwOnFailure(obj);
        final androidx.lifecycle.o0_2 owner = (androidx.lifecycle.o0_2) this.value;
        final WikiArticleViewModel viewModel = this.this$0;
        final androidx.lifecycle.s0_2 pendingState = viewModel.pendingState;
        final WikiArticleStateHandler stateHandler = new WikiArticleStateHandler(viewModel, 3);

        pendingState.n(owner, new ObserverFunction(5, stateHandler));

        return Unit.INSTANCE;
    }
}
