/*
 * Exposes one shared d_2, built with the argument 1 when the class initializes.
 */
package app.support2;

import a7.d_2;

public abstract class SharedDefaults {
    public static final d_2 fallbackInstance = new d_2(1);
}
