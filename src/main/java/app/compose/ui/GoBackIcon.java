package app.compose.ui;

import androidx.compose.runtime.Composer;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/** The back arrow icon ({@link GoBackIconKt#GoBackIcon}) as the composable lambda {@link DefaultTextStyleHolder} wraps. */
public final class GoBackIcon implements Function2 {
    public static final GoBackIcon INSTANCE = new GoBackIcon();

    private GoBackIcon() {
    }

    @Override
    public final Object invoke(Object composer, Object changed) {
        GoBackIconKt.GoBackIcon((Composer) composer, ((Number) changed).intValue());
        return Unit.INSTANCE;
    }
}
