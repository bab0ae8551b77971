/*
 * Holds one ViewModelFactory, set once in the constructor, in a public final field.
 */
package app.di2;

public final class ComponentHolderE {
    public final ViewModelFactory component;

    public ComponentHolderE(ViewModelFactory viewModelFactory) {
        this.component = viewModelFactory;
    }
}
