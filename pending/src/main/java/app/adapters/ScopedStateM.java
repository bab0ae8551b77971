/*
 * Holds one q0_2, built once at class load from LocalDefaults.M.
 */
package app.adapters;

import d2.q0_2;

public abstract class ScopedStateM
{
    public static final q0_2 state;
    
    static {
        state = xw.e_2.k(LocalDefaults.M);
    }
}
