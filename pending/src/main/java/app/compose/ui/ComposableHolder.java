package app.compose.ui;

import l2.c_2;

public abstract class ComposableHolder {
    /**
     * Both instances are created once at class load and wrap singletons.
     */
    public static final c_2 firstComposable =
            new c_2(false, -994272904, GoBackButtonContent.INSTANCE);
    public static final c_2 secondComposable =
            new c_2(false, 1227558045, SearchIconComposable.INSTANCE);
}
