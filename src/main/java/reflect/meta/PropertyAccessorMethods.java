/*
 * Stores two reflective Method handles, one for a type and one for an accessor, fixed at
 * construction.
 */
package reflect.meta;

import java.lang.reflect.Method;

public final class PropertyAccessorMethods {
    public final Method getAccessorMethod;
    public final Method getTypeMethod;

    /**
     * The first argument becomes the type handle and the second the accessor handle, the reverse
     * of the field order above.
     */
    public PropertyAccessorMethods(Method method, Method method2) {
        this.getTypeMethod = method;
        this.getAccessorMethod = method2;
    }

    public final Method getGetAccessor() {
        return this.getAccessorMethod;
    }

    public final Method getGetType() {
        return this.getTypeMethod;
    }
}
