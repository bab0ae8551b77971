/*
 * Coroutine body that, when run, subscribes the view model's event bus to the stored topic and
 * returns Unit without suspending.
 */
package app.timeline;

import com.quaranix.messenger.android.feature.home.timeline.TimelineViewModel;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

public final class SubscribeToTimelineContinuation extends SuspendLambda implements Function2<Object, Object, Object> {

  public final TimelineViewModel model;
  public final String topic;

  public SubscribeToTimelineContinuation(TimelineViewModel model, String topic, Continuation continuation) {
    super(2, continuation);
    this.model = model;
    this.topic = topic;
  }

  @Override
  public final Continuation create(Object value, Continuation continuation) {
    return (Continuation)(new SubscribeToTimelineContinuation(model, this.topic, continuation));
  }

  @Override
  public final Object invoke(Object scope, Object completion) {
    // Makes a new instance tied to the completion through create, then runs its body with Unit as
    // the resumed value.
    return ((SubscribeToTimelineContinuation)this.create(scope, (Continuation)completion)).invokeSuspend(Unit.INSTANCE);
  }

  @Override
  public final Object invokeSuspend(Object value) {
    IntrinsicsKt.getCOROUTINE_SUSPENDED();

      // Rethrows any failure carried by the resumed value before subscribing.
      ResultKt.throwOnFailure(value);
      model.eventBus.subscribe(topic);
      return Unit.INSTANCE;
  }

}
