package app.sizing;

import ra.l_2;

public interface DimensionResolver {
    /**
     * The result is typed Object, so callers must check its concrete type.
     */
    Object resolve(l_2 target);
}
