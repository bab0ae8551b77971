/*
 * Holds one ViewModelFactory, set once in the constructor, in a public final field.
 */
package app.di2;

public final class ComponentHolderM {
    public final ViewModelFactory component;

    public ComponentHolderM(ViewModelFactory viewModelFactory) {
        this.component = viewModelFactory;
    }
}
