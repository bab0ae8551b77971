package reflect.meta;

/**
 * Adds a single int modifiers value to the vt.l_2 contract.
 */
public interface ReflectModifiable extends vt.l_2 {
    int getModifiers();
}
