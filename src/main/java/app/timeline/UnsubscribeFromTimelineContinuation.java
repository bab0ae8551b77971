/*
 * Coroutine body that, when run, removes the view model's observer from its event bus. It
 * completes with Unit in one step, since nothing in it suspends.
 */
package app.timeline;

import com.quaranix.messenger.android.feature.home.timeline.TimelineViewModel;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

public final class UnsubscribeFromTimelineContinuation extends SuspendLambda implements Function2<Object, Object, Object> {

  public final TimelineViewModel model;

  public UnsubscribeFromTimelineContinuation(TimelineViewModel model, Continuation continuation) {
    super(2, continuation);
    this.model = model;
  }

  @Override
  public final Continuation create(Object value, Continuation continuation) {
    return (Continuation)(new UnsubscribeFromTimelineContinuation(model, continuation));
  }

  @Override
  public final Object invoke(Object scope, Object completion) {
    // Builds a new instance tied to the given completion through create, then runs its body with
    // Unit as the resumed value.
    return ((UnsubscribeFromTimelineContinuation)this.create(scope, (Continuation)completion)).invokeSuspend(Unit.INSTANCE);
  }

  @Override
  public final Object invokeSuspend(Object value) {
    IntrinsicsKt.getCOROUTINE_SUSPENDED();

      // Rethrows a failure carried by the resumed value before the observer is removed.
      ResultKt.throwOnFailure(value);
      model.eventBus.unsubscribe(this.model.observer);
      return Unit.INSTANCE;
  }

}
