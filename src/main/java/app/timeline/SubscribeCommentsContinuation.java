/*
 * Coroutine body that registers a live observer for a timeline item's comment stream on the view
 * model. It builds a WebSocketSubscription from the item's target id, the timeline-item target
 * type, its comment token and a destination taken from the feature manager's subscription context.
 * If the model's subscriptions map lacks that key, it observes the subscription forever and
 * records the observer under the key. Nothing in the body suspends, so each run finishes in one
 * step.
 */
package app.timeline;

import com.quaranix.messenger.android.feature.home.timeline.TimelineViewModel;
import com.quaranix.messenger.android.io.model.receive.TargetTypeEnum;

import java.util.LinkedHashMap;

import app.messaging.WebSocketSubscription;
import app.prefs.shared.TimelineUiListItem;
import app.timeline.tracking.TimelineItem;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.text.StringsKt;

public final class SubscribeCommentsContinuation extends SuspendLambda implements Function2<Object, Object, Object> {

  public final TimelineUiListItem timelineItem;
  public final TimelineViewModel model;

  public SubscribeCommentsContinuation(TimelineViewModel model, TimelineUiListItem timelineItem, Continuation continuation) {
    super(2, continuation);
    this.timelineItem = timelineItem;
    this.model = model;
  }

  @Override
  public final Continuation create(Object value, Continuation continuation) {
    return (Continuation)(new SubscribeCommentsContinuation(model, this.timelineItem, continuation));
  }

  @Override
  public final Object invoke(Object scope, Object completion) {
    // Creates a fresh instance bound to the completion and runs its body at once, with Unit as the
    // resumed value.
    return ((SubscribeCommentsContinuation)this.create(scope, (Continuation)completion)).invokeSuspend(Unit.INSTANCE);
  }

  @Override
  public final Object invokeSuspend(Object value) {
    IntrinsicsKt.getCOROUTINE_SUSPENDED();

      // Rethrows if the resumed value carries a failure.
      ResultKt.throwOnFailure(value);
      String token = this.timelineItem.timelineItem.getCommentSubscriptionToken();
      // A null or blank token means there is nothing to subscribe to, so the body just returns
      // Unit.
      if (token != null && !StringsKt.isBlank(token)) {
        TimelineItem item = this.timelineItem.timelineItem;
        WebSocketSubscription subscription = new WebSocketSubscription(item.getRealTargetId(), TargetTypeEnum.TIMELINE_ITEM.getValue(),
            item.getCommentSubscriptionToken(), item.subscriptionDestination(this.model.getFeatureManager().subscriptionContext()));
        LinkedHashMap subscriptions = this.model.subscriptions;
        // A key already in the map means an observer is registered, and returning here stops a
        // second observeForever on the same key. The lookup matches by the key's equals.
        if (subscriptions.containsKey(subscription)) {
          return Unit.INSTANCE;
        }
        androidx.lifecycle.Observer observer = (androidx.lifecycle.Observer) subscriptions.get(subscription);
        if (observer == null) {
          observer = new TimelineObserver(this.model, 3);
        }
        this.model.getSubscriptionManager().observeSubscription(subscription).observeForever(observer);
        subscriptions.put(subscription, observer);
      }

      return Unit.INSTANCE;
  }

}
