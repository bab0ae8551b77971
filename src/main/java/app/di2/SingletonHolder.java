package app.di2;

/**
 * Keeps one ViewModelFactory, given at construction, in a final public field.
 */
public final class SingletonHolder {
    public final ViewModelFactory provider;

    public SingletonHolder(ViewModelFactory provider) {
        this.provider = provider;
    }
}
