/*
 * Callback that navigates back by popping the navigation controller's back stack once per call.
 */
package app.kudos.ui2;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import androidx.navigation.NavController;
import androidx.navigation.NavHostController;

public final class DispatchCallback implements Function0 {
    public final int variant;
    public final NavHostController navigator;

    public DispatchCallback(NavHostController navigator, int variant) {
        this.variant = variant;
        this.navigator = navigator;
    }

    @Override
    public final Object invoke() {
        Unit unit = Unit.INSTANCE;
        int variant = this.variant;
        NavController controller = navigator;
        // Both branches do the same thing, so variant 0 and every other value pop once. The
        // Boolean that reports whether anything was popped is discarded.
        switch (variant) {
            case 0:
                controller.popBackStack();
                return unit;
            default:
                controller.popBackStack();
                return unit;
        }
    }
}
