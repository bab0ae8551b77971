/*
 * Defines one user-data key for callable descriptors and a static getter for it.
 */
package util.propagation;

import kotlin.reflect.jvm.internal.impl.descriptors.CallableDescriptor;

public abstract class DeprecationKeys {
    /**
     * An anonymous instance with no equals override, so it matches only itself by reference.
     */
    public static final CallableDescriptor.UserDataKey DEPRECATED_FUNCTION_KEY = new CallableDescriptor.UserDataKey() {};

    /**
     * Returns the same key instance.
     */
    public static final CallableDescriptor.UserDataKey getDEPRECATED_FUNCTION_KEY() {
        return DEPRECATED_FUNCTION_KEY;
    }
}
