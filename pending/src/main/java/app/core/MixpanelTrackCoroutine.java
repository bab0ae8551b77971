package app.core;

import as.ResultKt;
import as.Unit;
import fo.MixpanelAPI;
import fs.Continuation;
import gs.IntrinsicsKt;
import hs.SuspendLambda;
import kotlinx.coroutines.CoroutineScope;
import logging.Logger2;
import org.json.JSONObject;
import os.Function2;

/**
 * Coroutine that sends an event to Mixpanel and flushes it.
 */
public final class MixpanelTrackCoroutine extends SuspendLambda implements Function2 {
    /**
     * Null properties are allowed; the event is then sent without properties.
     */
    public final JSONObject properties;
    public final AnalyticsTracker service;
    public final String eventName;

    public MixpanelTrackCoroutine(JSONObject properties, AnalyticsTracker service, String str, Continuation continuation) {
        super(2, continuation);
        this.service = service;
        this.properties = properties;
        eventName = str;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new MixpanelTrackCoroutine(properties, service, eventName, continuation);
    }

    /**
     * Builds a fresh instance and runs it to completion on the spot, always returning Unit.
     */
    @Override
    public final Object invoke(Object obj, Object obj2) {
        MixpanelTrackCoroutine boonComputation = (MixpanelTrackCoroutine) create((CoroutineScope) obj, (Continuation) obj2);
        Unit a1 = Unit.INSTANCE;
        boonComputation.invokeSuspend(a1);
        return a1;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        // The suspend marker is ignored because this body never suspends.
        IntrinsicsKt.getCOROUTINE_SUSPENDED();
        // Rethrows a failed resume result; this sits outside the try, so the catch below never
        // swallows it.
        ResultKt.throwOnFailure(obj);
        try {
            JSONObject supportMap = properties;
            String str4 = eventName;
            AnalyticsTracker supportElse = service;
            if (supportMap != null) {
                Logger2.INSTANCE.info("Mixpanel event: " + str4 + " with properties: " + supportMap);
                MixpanelAPI booleanSwitchMap = supportElse.mixpanelApi;
                // The event goes to i only when f() returns false.
                if (!booleanSwitchMap.f()) {
                    booleanSwitchMap.i(str4, supportMap, false);
                }
            } else {
                MixpanelAPI itemCount = supportElse.mixpanelApi;
                if (!itemCount.f()) {
                    if (!itemCount.f()) {
                        itemCount.i(str4, null, false);
                    }
                }
            }
            // Runs after either branch, even when f() blocked the event.
            supportElse.mixpanelApi.d();
        } catch (Exception e) {
            Logger2.INSTANCE.error(e.getMessage());
        }
        return Unit.INSTANCE;
    }
}
