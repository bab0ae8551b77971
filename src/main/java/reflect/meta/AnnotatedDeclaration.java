/*
 * Declares a JavaAnnotationOwner backed by a java.lang.reflect AnnotatedElement. It can look up
 * one annotation by FqName and can also list all of them.
 */
package reflect.meta;

import java.lang.reflect.AnnotatedElement;
import java.util.List;

import kotlin.reflect.jvm.internal.impl.name.FqName;
import kotlin.reflect.jvm.internal.impl.descriptors.runtime.structure.ReflectJavaAnnotation;
import kotlin.reflect.jvm.internal.impl.load.java.structure.JavaAnnotationOwner;

public interface AnnotatedDeclaration extends JavaAnnotationOwner {
    ReflectJavaAnnotation findAnnotation(FqName fqName);

    List getAnnotations();

    AnnotatedElement getElement();
}
