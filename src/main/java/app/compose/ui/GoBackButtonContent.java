package app.compose.ui;

import androidx.compose.runtime.Composer;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/** The back button's arrow ({@link GoBackButtonContentKt#GoBackButtonContent}) as the composable lambda {@link ComposableHolder} wraps. */
public final class GoBackButtonContent implements Function2 {
    public static final GoBackButtonContent INSTANCE = new GoBackButtonContent();

    private GoBackButtonContent() {
    }

    @Override
    public final Object invoke(Object composer, Object changed) {
        GoBackButtonContentKt.GoBackButtonContent((Composer) composer, ((Number) changed).intValue());
        return Unit.INSTANCE;
    }
}
