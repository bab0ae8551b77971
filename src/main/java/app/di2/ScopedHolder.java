/*
 * Wraps a single ViewModelFactory in a final field; there are no methods beyond the constructor.
 */
package app.di2;

public final class ScopedHolder {
    public final ViewModelFactory provider;

    public ScopedHolder(ViewModelFactory provider) {
        this.provider = provider;
    }
}
