/*
 * Declares a factory that builds an HttpEngine from a configuration function.
 */
package net.obverel;

import kotlin.jvm.functions.Function1;

public interface EngineFactory {
    HttpEngine create(Function1 config);
}
