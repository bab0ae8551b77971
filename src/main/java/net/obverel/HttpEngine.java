/*
 * Declares an HTTP engine that is both a coroutine scope and Closeable. It exposes its Ktor
 * config, its supported capabilities and an execute call.
 */
package net.obverel;

import java.io.Closeable;
import java.util.Set;

import kotlin.coroutines.Continuation;
import kotlinx.coroutines.CoroutineScope;
import io.ktor.client.engine.HttpClientEngineConfig;
import io.ktor.client.request.HttpRequestData;

public interface HttpEngine extends CoroutineScope, Closeable {
    HttpClientEngineConfig getConfig();

    /**
     * Takes the Continuation explicitly, the JVM form of a Kotlin suspend call, so the return may
     * be a suspension marker rather than the response.
     */
    Object execute(HttpRequestData request, Continuation continuation);

    Set supportedCapabilities();
}
