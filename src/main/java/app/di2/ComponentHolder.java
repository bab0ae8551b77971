package app.di2;

/**
 * Wraps one ViewModelFactory (kind 0, the scope's factory table), and the reference is fixed at construction.
 */
public final class ComponentHolder {
    public final ViewModelFactory provider;

    public ComponentHolder(ViewModelFactory provider) {
        this.provider = provider;
    }
}
