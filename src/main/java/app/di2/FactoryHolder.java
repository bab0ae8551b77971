/*
 * Holds one ViewModelFactory in a final field set once by the constructor.
 */
package app.di2;

public final class FactoryHolder {
    public final ViewModelFactory provider;

    public FactoryHolder(ViewModelFactory provider) {
        this.provider = provider;
    }
}
