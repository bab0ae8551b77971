package reflect.meta;

import java.lang.reflect.AnnotatedElement;
import java.util.List;

import kotlin.reflect.jvm.internal.impl.name.FqName;
import reflect.meta.j_2;

public interface AnnotatedDeclaration extends vt.d_2 {
    /**
     * Looks up one annotation by its fully qualified name.
     */
    j_2 findAnnotation(FqName fqName);

    List<j_2> getAnnotations();

    AnnotatedElement getElement();
}
