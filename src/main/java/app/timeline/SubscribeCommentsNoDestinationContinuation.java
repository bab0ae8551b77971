/*
 * Coroutine body that subscribes the view model to a timeline item's comment stream at most once
 * per key. When the item carries a non-blank comment token, it builds a WebSocketSubscription key
 * and checks the model's subscriptions map. For a new key, it starts a forever-observation through
 * the subscription manager and stores the observer under that key. The body has no suspension
 * point, so one call runs it to the end.
 */
package app.timeline;

import com.quaranix.messenger.android.feature.home.timeline.TimelineViewModel;
import com.quaranix.messenger.android.io.model.receive.TargetTypeEnum;

import java.util.LinkedHashMap;

import app.messaging.WebSocketSubscription;
import app.messaging.SubscriptionDestination;
import app.prefs.shared.TimelineUiListItem;
import app.timeline.tracking.TimelineItem;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.text.StringsKt;

/**
 * Same steps as SubscribeCommentsContinuation, except the key carries SubscriptionDestination.NONE as
 * destination.
 */
public final class SubscribeCommentsNoDestinationContinuation extends SuspendLambda implements Function2<Object, Object, Object> {

  public final TimelineUiListItem timelineItem;
  public final TimelineViewModel model;

  public SubscribeCommentsNoDestinationContinuation(TimelineViewModel model, TimelineUiListItem timelineItem, Continuation continuation) {
    super(2, continuation);
    this.timelineItem = timelineItem;
    this.model = model;
  }

  @Override
  public final Continuation create(Object value, Continuation continuation) {
    return (Continuation)(new SubscribeCommentsNoDestinationContinuation(model, this.timelineItem, continuation));
  }

  @Override
  public final Object invoke(Object scope, Object completion) {
    // Builds a fresh instance tied to the given completion via create, then runs its body with
    // Unit as the resumed value.
    return ((SubscribeCommentsNoDestinationContinuation)this.create(scope, (Continuation)completion)).invokeSuspend(Unit.INSTANCE);
  }

  @Override
  public final Object invokeSuspend(Object value) {
    IntrinsicsKt.getCOROUTINE_SUSPENDED();

      ResultKt.throwOnFailure(value);
      String token = this.timelineItem.timelineItem.getCommentSubscriptionToken();
      // With a null or blank token no key is built, and Unit is returned with no subscription
      // made.
      if (token != null && !StringsKt.isBlank(token)) {
        TimelineItem item = this.timelineItem.timelineItem;
        WebSocketSubscription subscription = new WebSocketSubscription(item.getRealTargetId(), TargetTypeEnum.TIMELINE_ITEM.getValue(),
            item.getCommentSubscriptionToken(), SubscriptionDestination.NONE);
        if (this.model.subscriptions.containsKey(subscription)) {
          return Unit.INSTANCE;
        }
        LinkedHashMap subscriptions = this.model.subscriptions;
        // The key was just found absent, so this lookup yields null and a new TimelineObserver is
        // built with the argument 4.
        androidx.lifecycle.Observer observer = (androidx.lifecycle.Observer) subscriptions.get(subscription);
        if (observer == null) {
          observer = new TimelineObserver(this.model, 4);
        }
        // observeForever keeps the observer active until it is removed, and the map keeps the
        // reference to it under the same key.
        this.model.getSubscriptionManager().observeSubscription(subscription).observeForever(observer);
        subscriptions.put(subscription, observer);
      }

      return Unit.INSTANCE;
  }

}
