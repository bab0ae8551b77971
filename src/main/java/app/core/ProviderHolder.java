/*
 * Stores one Function0, given at construction, in a final field.
 */
package app.core;

import kotlin.jvm.functions.Function0;

public final class ProviderHolder {
    public final Function0 provider;

    public ProviderHolder(Function0 provider) {
        this.provider = provider;
    }
}
