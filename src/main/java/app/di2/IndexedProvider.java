package app.di2;

import app.creation.InstanceFactory;

/**
 * Pairs an owner with an index; both are fixed at construction.
 */
public final class IndexedProvider implements InstanceFactory {
    public final int index;
    public final SwitchingProvider owner;

    public IndexedProvider(SwitchingProvider switchingProvider, int index) {
        this.index = index;
        this.owner = switchingProvider;
    }
}
