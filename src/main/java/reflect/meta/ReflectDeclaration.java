/*
 * An abstract base that implements JavaElement and adds no members.
 */
package reflect.meta;

public abstract class ReflectDeclaration implements kotlin.reflect.jvm.internal.impl.load.java.structure.JavaElement {}
