package net.obverel;

import java.io.Closeable;
import java.util.Set;

import kotlin.coroutines.Continuation;
import kotlinx.coroutines.CoroutineScope;
import net.obverel.h_2;

/**
 * Engines are coroutine scopes that must be closed after use.
 */
public interface HttpEngine extends CoroutineScope, Closeable {
    h_2 getConfig();

    Object execute(np.f_2 request, Continuation continuation);

    Set supportedCapabilities();
}
