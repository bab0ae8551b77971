// Stand-in for androidx.hilt:hilt-lifecycle-viewmodel 1.0.0-alpha, which no registry here serves: only the members this app calls.
package androidx.hilt.lifecycle;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** Marks the constructor a ViewModel is injected through. */
@Target(ElementType.CONSTRUCTOR)
@Retention(RetentionPolicy.CLASS)
public @interface ViewModelInject {
}
