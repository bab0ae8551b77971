package net.obverel;

import io.ktor.client.plugins.HttpTimeout;
import io.ktor.util.AttributeKey;
import kotlin.collections.SetsKt;

public abstract class EngineCapabilities {
    /**
     * Attribute key named "EngineCapabilities"; lookups must use this same instance.
     */
    public static final AttributeKey ENGINE_CAPABILITIES_KEY = new AttributeKey<>("EngineCapabilities");

    static {
        // Builds the default capability set; the result is not kept.
        SetsKt.setOf(HttpTimeout.Plugin);
    }
}
