/*
 * Holds two shared constants: a Ktor AttributeKey named client-config and a CoroutineName,
 * call-context.
 */
package net.obverel;

import io.ktor.util.AttributeKey;

import kotlinx.coroutines.CoroutineName;

public abstract class ClientKeys {
    public static final AttributeKey CLIENT_CONFIG_KEY;
    public static final CoroutineName CALL_CONTEXT = new CoroutineName("call-context");

    static {
        CLIENT_CONFIG_KEY = new AttributeKey<>("client-config");
    }
}
