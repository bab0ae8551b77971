/*
 * resolve has the Java form of a Kotlin suspend function producing a Size2.
 */
package app.sizing;

import kotlin.coroutines.Continuation;

public interface DimensionResolver {
    Object resolve(Continuation<? super Size2> target);
}
