/*
 * Keeps two composable lambdas created once when the class loads, one wrapping
 * GoBackButtonContent.INSTANCE and one wrapping SearchIconComposable.INSTANCE, each under its own
 * fixed key.
 */
package app.compose.ui;

import androidx.compose.runtime.internal.ComposableLambda;
import androidx.compose.runtime.internal.ComposableLambdaKt;

public abstract class ComposableHolder {
    public static final ComposableLambda firstComposable =
            ComposableLambdaKt.composableLambdaInstance(-994272904, false, GoBackButtonContent.INSTANCE);
    public static final ComposableLambda secondComposable =
            ComposableLambdaKt.composableLambdaInstance(1227558045, false, SearchIconComposable.INSTANCE);
}
