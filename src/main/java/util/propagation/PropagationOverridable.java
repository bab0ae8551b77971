/*
 * A DeprecationInfo base in which propagation to overrides stays off unless a subclass makes
 * getForcePropagationToOverrides return true.
 */
package util.propagation;

import kotlin.reflect.jvm.internal.impl.resolve.deprecation.DeprecationInfo;

public abstract class PropagationOverridable extends DeprecationInfo {
    public boolean getForcePropagationToOverrides() {
        return false;
    }

    @Override
    public boolean getPropagatesToOverrides() {
        return getForcePropagationToOverrides();
    }
}
