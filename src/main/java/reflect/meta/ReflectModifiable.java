package reflect.meta;

/**
 * Adds a single int modifiers value to the JavaElement contract.
 */
public interface ReflectModifiable extends kotlin.reflect.jvm.internal.impl.load.java.structure.JavaElement {
    int getModifiers();
}
