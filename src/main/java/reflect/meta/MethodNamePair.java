/*
 * Stores two reflective Method handles, one for parameters and one for a name, fixed at
 * construction.
 */
package reflect.meta;

import java.lang.reflect.Method;

public final class MethodNamePair {
    public final Method getNameMethod;
    public final Method getParametersMethod;

    /**
     * The first argument becomes the parameters handle and the second the name handle, the reverse
     * of the field order above.
     */
    public MethodNamePair(Method method, Method method2) {
        this.getParametersMethod = method;
        this.getNameMethod = method2;
    }

    public final Method getGetName() {
        return this.getNameMethod;
    }

    public final Method getGetParameters() {
        return this.getParametersMethod;
    }
}
