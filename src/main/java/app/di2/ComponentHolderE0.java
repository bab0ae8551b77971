/*
 * Holds one AppComponent, set once in the constructor, in a public final field.
 */
package app.di2;

public final class ComponentHolderE0 {
    public final AppComponent component;

    public ComponentHolderE0(AppComponent appComponent) {
        this.component = appComponent;
    }
}
