/*
 * Subscribes a store to a target at most once for each equal subscription key, as a coroutine body
 * that never suspends. It builds a WebSocketSubscription from the captured name, type value, id
 * and filter. Unless that key is already in the store's subscription map, it attaches an observer
 * through observeForever to what the store's subscription manager returns for the key. It then
 * records the pair in the map, which is the state shared across invocations.
 */
package app.actions;

import androidx.lifecycle.Observer;

import app.core2.DispatchingObserver;
import app.messaging.WebSocketSubscription;
import app.messaging.SubscriptionDestination;

import com.quaranix.messenger.android.io.model.receive.TargetTypeEnum;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.text.StringsKt;

import kotlinx.coroutines.CoroutineScope;

public final class RegisterTargetAction extends SuspendLambda implements Function2<Object, Object, Object> {
    public final String entityId;
    public final String entityName;
    public final TargetTypeEnum targetType;
    public final SubscriptionDestination targetFilter;
    public final SubCommentViewModel store;

    public RegisterTargetAction(String str, String str2, TargetTypeEnum targetTypeEnum, SubscriptionDestination subscriptionDestination, SubCommentViewModel subCommentViewModel, Continuation continuation) {
        super(2, continuation);
        this.entityId = str;
        this.entityName = str2;
        this.targetType = targetTypeEnum;
        this.targetFilter = subscriptionDestination;
        this.store = subCommentViewModel;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        // create ignores its first argument. The captured id, name, type, filter and store are
        // copied into the new instance, so every run works on the same inputs.
        return new RegisterTargetAction(this.entityId, this.entityName, this.targetType, this.targetFilter, this.store, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((RegisterTargetAction) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        IntrinsicsKt.getCOROUTINE_SUSPENDED();
        ResultKt.throwOnFailure(obj);
        Unit result;
        // A null, empty or whitespace-only id, such as "  ", ends the body with no subscription
        // and no change to the map.
        if (entityId != null && !StringsKt.isBlank(entityId)) {
            // targetType must be non-null here, because its value is read to build the key.
            WebSocketSubscription subscription = new WebSocketSubscription(entityName, targetType.getValue(), entityId, targetFilter);
            // A key already in the map ends the run, so repeated invocations for the same target
            // add nothing.
            if (store.getSubscriptions().containsKey(subscription)) {
                result = Unit.INSTANCE;
            } else {
                Observer observer = (Observer) store.getSubscriptions().get(subscription);
                if (observer == null) {
                    observer = new DispatchingObserver(store, 10);
                }

                // The observer is attached before the map is updated. If observing throws, the key
                // stays out of the map and a later run tries again.
                store.getWebSocketSubscriptionManager().observeSubscription(subscription).observeForever(observer);
                store.getSubscriptions().put(subscription, observer);
                result = Unit.INSTANCE;
            }
        } else {
            result = Unit.INSTANCE;
        }

        return result;
    }
}
