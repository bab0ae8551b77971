package util.propagation;

import qt.e_2;

public abstract class DeprecationKeys {
    public static final e_2 DEPRECATED_FUNCTION_KEY = new e_2();

    /**
     * Returns the same e_2 instance, typed as its et.a_2 supertype.
     */
    public static final et.a_2 getDEPRECATED_FUNCTION_KEY() {
        return DEPRECATED_FUNCTION_KEY;
    }
}
