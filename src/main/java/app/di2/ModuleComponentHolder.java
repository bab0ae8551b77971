package app.di2;

/**
 * Wraps one ViewModelFactory (kind 0, the scope's factory table), and the reference is fixed at construction.
 */
public final class ModuleComponentHolder {
    public final ViewModelFactory provider;

    public ModuleComponentHolder(ViewModelFactory provider) {
        this.provider = provider;
    }
}
