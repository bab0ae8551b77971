/*
 * Holds one ViewModelFactory, set once in the constructor, in a public final field.
 */
package app.di2;

public final class ComponentHolderH {
    public final ViewModelFactory component;

    public ComponentHolderH(ViewModelFactory viewModelFactory) {
        this.component = viewModelFactory;
    }
}
