package app.di2;

/**
 * Wraps one ViewModelFactory (kind 0, the scope's factory table), and the reference is fixed at construction.
 */
public final class EntryComponentHolder {
    public final ViewModelFactory provider;

    public EntryComponentHolder(ViewModelFactory provider) {
        this.provider = provider;
    }
}
