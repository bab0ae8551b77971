/*
 * Holds four reflective Method handles for sealed-class and record queries. All four are set once
 * in the constructor and read through getters.
 */
package reflect.meta;

import java.lang.reflect.Method;

public final class ClassMetadataMethods {
    public final Method getPermittedSubclassesMethod;
    public final Method getRecordComponentsMethod;
    public final Method isRecordMethod;
    public final Method isSealedMethod;

    /**
     * Arguments arrive as isSealed, getPermittedSubclasses, isRecord, getRecordComponents. This
     * order differs from the field declarations, so callers must pass them in this order.
     */
    public ClassMetadataMethods(Method method, Method method2, Method method3, Method method4) {
        this.isSealedMethod = method;
        this.getPermittedSubclassesMethod = method2;
        this.isRecordMethod = method3;
        this.getRecordComponentsMethod = method4;
    }

    public final Method getGetPermittedSubclasses() {
        return this.getPermittedSubclassesMethod;
    }

    public final Method getGetRecordComponents() {
        return this.getRecordComponentsMethod;
    }

    /**
     * Returns the stored Method handle, not a boolean, whatever the is prefix suggests.
     */
    public final Method isRecord() {
        return this.isRecordMethod;
    }

    public final Method isSealed() {
        return this.isSealedMethod;
    }
}
