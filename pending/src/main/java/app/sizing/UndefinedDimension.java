package app.sizing;

import app.community.ui.x_2;

/**
 * A single shared instance with no equals override, so comparisons are by identity.
 */
public final class UndefinedDimension extends x_2 {
    public static final UndefinedDimension instance = new UndefinedDimension();

    @Override
    public String toString() {
        return "Dimension.Undefined";
    }
}
