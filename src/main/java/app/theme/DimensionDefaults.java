package app.theme;

import androidx.compose.material.Shapes;

import androidx.compose.foundation.shape.RoundedCornerShapeKt;

public abstract class DimensionDefaults {
    /**
     * Built once when the class loads: small, medium and large shapes rounded by 4, 6 and 8 percent.
     */
    public static final Shapes DEFAULT_PADDING = new Shapes(RoundedCornerShapeKt.RoundedCornerShape(4), RoundedCornerShapeKt.RoundedCornerShape(6), RoundedCornerShapeKt.RoundedCornerShape(8));
}
