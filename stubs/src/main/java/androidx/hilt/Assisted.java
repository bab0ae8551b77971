// Stand-in for androidx.hilt:hilt-common 1.0.0-alpha, which no registry here serves: only the members this app calls.
package androidx.hilt;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** Marks an injected constructor's parameter that is given at creation (the SavedStateHandle), not by the graph. */
@Target(ElementType.PARAMETER)
@Retention(RetentionPolicy.CLASS)
public @interface Assisted {
}
