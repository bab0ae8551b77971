package reflect.meta;

/**
 * Declares no members of its own; concrete subclasses carry all behavior.
 */
public abstract class ReflectDeclaration implements vt.l_2 {}
