/*
 * Holds one ViewModelFactory, set once in the constructor, in a public final field.
 */
package app.di2;

public final class ComponentHolderL {
    public final ViewModelFactory component;

    public ComponentHolderL(ViewModelFactory viewModelFactory) {
        this.component = viewModelFactory;
    }
}
