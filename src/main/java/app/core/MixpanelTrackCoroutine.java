/*
 * Suspend lambda that logs an event, records it through the tracker's MixpanelAPI unless tracking
 * is opted out, and then flushes. invoke builds a fresh copy through create and runs invokeSuspend
 * straight away. The body never suspends, so invoke always completes and returns Unit.
 */
package app.core;

import kotlin.ResultKt;
import kotlin.Unit;
import com.mixpanel.android.mpmetrics.MixpanelAPI;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlinx.coroutines.CoroutineScope;
import logging.Logger;
import org.json.JSONObject;
import kotlin.jvm.functions.Function2;

/**
 * Coroutine that sends an event to Mixpanel and flushes it.
 */
public final class MixpanelTrackCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final JSONObject properties;
    public final AnalyticsTracker service;
    public final String eventName;

    public MixpanelTrackCoroutine(JSONObject properties, AnalyticsTracker service, String str, Continuation continuation) {
        // Arity 2 matches the scope and continuation that invoke receives.
        super(2, continuation);
        this.service = service;
        this.properties = properties;
        eventName = str;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new MixpanelTrackCoroutine(properties, service, eventName, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        MixpanelTrackCoroutine boonComputation = (MixpanelTrackCoroutine) create((CoroutineScope) obj, (Continuation) obj2);
        Unit a1 = Unit.INSTANCE;
        boonComputation.invokeSuspend(a1);
        return a1;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        IntrinsicsKt.getCOROUTINE_SUSPENDED();
        // Rethrows if the coroutine was resumed with a failure result.
        ResultKt.throwOnFailure(obj);
        try {
            JSONObject supportMap = properties;
            String str4 = eventName;
            AnalyticsTracker supportElse = service;
            if (supportMap != null) {
                // The log line is written before the opt-out check, so it appears even when the
                // event is not tracked.
                Logger.INSTANCE.info("Mixpanel event: " + str4 + " with properties: " + supportMap);
                MixpanelAPI booleanSwitchMap = supportElse.mixpanelApi;
                // The event is tracked only while tracking is not opted out.
                if (!booleanSwitchMap.hasOptedOutTracking()) {
                    booleanSwitchMap.track(str4, supportMap);
                }
            } else {
                // With null properties nothing is logged, and the event is tracked with null
                // properties.
                MixpanelAPI itemCount = supportElse.mixpanelApi;
                if (!itemCount.hasOptedOutTracking()) {
                    if (!itemCount.hasOptedOutTracking()) {
                        itemCount.track(str4, null);
                    }
                }
            }
            // Runs after either branch, even when opting out blocked the event.
            supportElse.mixpanelApi.flush();
        } catch (Exception e) {
            // Any exception from tracking or flushing is logged by its message and swallowed, so
            // the coroutine still returns Unit.
            Logger.INSTANCE.error(e.getMessage());
        }
        return Unit.INSTANCE;
    }
}
