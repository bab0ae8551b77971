package app.kudos.ui2;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import w8.c0_2;
import w8.n_2;

public final class DispatchCallback implements Function0 {
    public final int variant;
    public final c0_2 navigator;

    public DispatchCallback(c0_2 navigator, int variant) {
        this.variant = variant;
        this.navigator = navigator;
    }

    @Override
    public final Object invoke() {
        Unit unit = Unit.INSTANCE;
        int variant = this.variant;
        n_2 controller = navigator;
        // Every variant, known or not, makes the same single call on the controller.
        switch (variant) {
            case 0:
                controller.m();
                return unit;
            default:
                controller.m();
                return unit;
        }
    }
}
