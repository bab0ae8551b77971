/*
 * Marker for an unset dimension. With no equals override, it compares by identity against the
 * shared instance.
 */
package app.sizing;

import common.Dimension;

public final class UndefinedDimension extends Dimension {
    public static final UndefinedDimension instance = new UndefinedDimension();

    @Override
    public String toString() {
        return "Dimension.Undefined";
    }
}
