package app.theme;

import b2.Spacing;

import v1.h_2;

public abstract class DimensionDefaults {
    /**
     * Built once when the class loads, from h_2.b applied to 4, 6 and 8.
     */
    public static final Spacing DEFAULT_PADDING = new Spacing(h_2.b(4), h_2.b(6), h_2.b(8));
}
