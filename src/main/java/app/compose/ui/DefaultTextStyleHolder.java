/*
 * Holds one composable lambda, created when the class loads, that wraps GoBackIcon.INSTANCE under
 * a fixed key.
 */
package app.compose.ui;

import androidx.compose.runtime.internal.ComposableLambda;
import androidx.compose.runtime.internal.ComposableLambdaKt;

public abstract class DefaultTextStyleHolder {
    public static final ComposableLambda defaultTextStyle =
            ComposableLambdaKt.composableLambdaInstance(24261838, false, GoBackIcon.INSTANCE);
}
