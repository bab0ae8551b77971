package app.compose.ui;

import l2.c_2;

public abstract class DefaultTextStyleHolder {
    /**
     * One shared instance, created at class load, that wraps GoBackIcon.INSTANCE.
     */
    public static final c_2 defaultTextStyle =
            new c_2(false, 24261838, GoBackIcon.INSTANCE);
}
